// Stand-in for the wheel picker library (kankan.wheel): an adapter whose items are texts, each
// shown in a TextView.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

    protected Context context;
    private final DataSetObservable observers = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** No caller passes an item layout; the items are always plain TextViews. */
    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this(context);
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** The view of one item. */
    public View getItem(int index, ViewGroup parent) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setPadding(0, 12, 0, 12);
        text.setText(getItemText(index));
        return text;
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
