package able.mail.ui.listener;

/**
 * Row callbacks from a list adapter, each with the row's position: the row itself or its special
 * (action) view, clicked or long-pressed.
 */
public interface AdapterClickListener {
    void onContainerClicked(int pos);

    void onSpecialClicked(int pos);

    void onContainerLongClicked(int pos);

    void onSpecialLongClicked(int pos);
}
