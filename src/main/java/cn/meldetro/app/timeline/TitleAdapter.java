/*
 * Flattens groups into one list sequence in which each group takes one title row followed by its
 * items. getCount, getItemViewType and getView all map a flat position through locate, which walks
 * the groups from the start on every call.
 */
package cn.meldetro.app.timeline;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表：每组先一行标题，再是该组的各项；子类给出组数、每组项数和两种行的视图。
 */
public abstract class TitleAdapter extends BaseAdapter {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    public abstract int getTitleCount();

    public abstract int getItemCount(int group);

    public abstract View getTitleView(int group, View convertView, ViewGroup parent);

    public abstract View getItemView(int group, int item, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        // Example: groups with 2 items and 1 item give (2+1)+(1+1) = 5 rows.
        for (int group = 0; group < getTitleCount(); group++) {
            count += getItemCount(group) + 1;
        }
        return count;
    }

    //位置对应的组和组内序号，标题行的序号为-1
    private int[] locate(int position) {
        // Using the 2-and-1 example: position 0 gives {0,-1} and 2 gives {0,1}. Position 3 passes
        // group 0 by subtracting 3 and gives {1,-1}, and 4 gives {1,0}. A position past the end
        // gives {-1,-1}.
        for (int group = 0; group < getTitleCount(); group++) {
            if (position <= getItemCount(group)) return new int[]{group, position - 1};
            position -= getItemCount(group) + 1;
        }
        return new int[]{-1, -1};
    }

    @Override
    public Object getItem(int position) {
        // The item is the {group, index} pair from locate, not a data object.
        return locate(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This count must cover both type values returned below, 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position also has index -1, so it is reported as a title row.
        return locate(position)[1] < 0 ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] place = locate(position);
        return place[1] < 0 ? getTitleView(place[0], convertView, parent) : getItemView(place[0], place[1], convertView, parent);
    }
}
