/*
 * Titled group of selectable items for an expandable list, carrying an order number so that
 * sections can be sorted.
 */
package garralio.ramin.baharsound.model;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class OfficeSection extends ExpandableGroup implements Comparable {

    private int order;

    public OfficeSection(String title, List<SelectableItem> offices,int order) {
        super(title, offices);
        this.order = order;
    }

    /**
     * The result is the difference in order numbers. For orders 2 and 5 it returns -3, so the
     * first section sorts earlier.
     */
    public int compareOrder(OfficeSection newSection) {
        return this.order - newSection.order;
    }

    @Override
    public int compareTo(Object another) {
        // An argument that is not an OfficeSection throws ClassCastException.
        OfficeSection newSection = (OfficeSection) another;
        return compareOrder(newSection);
    }
}
