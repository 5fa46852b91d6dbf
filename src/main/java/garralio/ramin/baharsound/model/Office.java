/*
 * Selectable office entry whose constructor fills the inherited code and name.
 */
package garralio.ramin.baharsound.model;

public class Office extends SelectableItem {

    public Office(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
