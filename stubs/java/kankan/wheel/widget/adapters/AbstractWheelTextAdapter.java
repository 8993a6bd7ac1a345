// Stand-in for the wheel picker library (kankan.wheel): an adapter whose items are texts, shown in
// a TextView, or in the given item layout (its TextView itemTextResource, or the layout itself).
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

    private static final int TEXT_VIEW_ITEM_RESOURCE = -1;

    protected Context context;
    private final int itemResourceId;
    private final int itemTextResourceId;
    private final DataSetObservable observers = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        itemResourceId = itemResource;
        itemTextResourceId = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** The view of one item. */
    public View getItem(int index, ViewGroup parent) {
        View view;
        TextView text;
        if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
            text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(18);
            text.setPadding(0, 12, 0, 12);
            view = text;
        } else {
            view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            text = (TextView) (itemTextResourceId != 0 ? view.findViewById(itemTextResourceId) : view);
        }
        text.setText(getItemText(index));
        return view;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.unregisterObserver(observer);
    }

    /** Tells the wheels showing this adapter to reload its items. */
    protected void notifyDataChangedEvent() {
        observers.notifyChanged();
    }
}
