/*
 * Base for list items with a name, a code and a checked flag that starts false. Subclasses assign
 * name and code directly in their constructors.
 */
package garralio.ramin.baharsound.model;

public abstract class SelectableItem {

    protected String name;
    protected String code;

    public String getName() {
        return name;
    }

    protected boolean checked = false;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getCode() {

        return this.code;
    }


    public boolean isChecked() {
        return checked;
    }
}
