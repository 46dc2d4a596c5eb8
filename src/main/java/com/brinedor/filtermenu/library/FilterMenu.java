/*
 * Builds a fan menu from drawable ids. The Builder collects icons, a target FilterMenuLayout and
 * an optional listener, and build() inflates one ImageView per icon into that layout. Each item's
 * tap reports its position to the listener and then asks the layout to collapse. The layout in
 * turn calls onExpand and onCollapse, which forward to the listener. build needs a layout from
 * attach, because the constructor calls the layout straight away.
 */
package com.brinedor.filtermenu.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a FilterMenuLayout and the listener told about taps, expand and collapse.
 */
public class FilterMenu {

    public interface OnMenuChangeListener {
        void onMenuItemClick(View view, int position);

        void onMenuExpand();

        void onMenuCollapse();
    }

    private final OnMenuChangeListener listener;

    private FilterMenu(Context context, List<Integer> icons, final FilterMenuLayout layout,
                       OnMenuChangeListener listener) {
        this.listener = listener;
        // Registers with the layout before adding items, so the layout's expand and collapse
        // callbacks reach this menu.
        layout.setMenu(this);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < icons.size(); i++) {
            // Copied into a final local so each click listener keeps its own index; the first icon
            // added reports 0.
            final int position = i;
            ImageView item = (ImageView) inflater.inflate(R.layout.menu_item, layout, false);
            item.setImageResource(icons.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is null when withListener was never called; taps still collapse
                    // the menu.
                    if (FilterMenu.this.listener != null) {
                        FilterMenu.this.listener.onMenuItemClick(v, position);
                    }
                    // Collapsing after notifying means the listener sees the click before
                    // onMenuCollapse.
                    layout.collapse();
                }
            });
            layout.addItem(item);
        }
    }

    /**
     * FilterMenuLayout.expand calls this only after it switches its state to expanded.
     */
    void onExpand() {
        if (listener != null) {
            listener.onMenuExpand();
        }
    }

    void onCollapse() {
        if (listener != null) {
            listener.onMenuCollapse();
        }
    }

    public static class Builder {
        private final Context context;
        private final List<Integer> icons = new ArrayList<>();
        private FilterMenuLayout layout;
        private OnMenuChangeListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Adds an item showing the drawable; items report their position in the order added.
         */
        public Builder addItem(int drawableRes) {
            icons.add(drawableRes);
            return this;
        }

        public Builder attach(FilterMenuLayout layout) {
            this.layout = layout;
            return this;
        }

        public Builder withListener(OnMenuChangeListener listener) {
            this.listener = listener;
            return this;
        }

        public FilterMenu build() {
            return new FilterMenu(context, icons, layout, listener);
        }
    }
}
