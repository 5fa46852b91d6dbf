package garralio.ramin.baharsound.adapters;

/**
 * Told the position of a tapped row.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
