/*
 * Backs an article grid with the NewsRaiders list the caller passes in. The count and the items
 * come straight from that list. Each cell is one TextView showing the article's title, and a
 * recycled cell offered by the grid is reused rather than inflated again.
 */
package cn.lorvaria.daydefenseassist.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.daydefenseassist.R;
import cn.lorvaria.daydefenseassist.data.NewsRaiders;

/**
 * Article list adapter: each item shows the article's title, and getItem gives the NewsRaiders.
 */
public class TongYongListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The reference is kept as given, so later changes by the caller show up after
     * notifyDataSetChanged.
     */
    private List<NewsRaiders> list;

    public TongYongListAdapter(Context context, List<NewsRaiders> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on tongyong_list_item inflating to a TextView; recycled views come from
        // this same inflation, so they are TextViews too.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(context).inflate(R.layout.tongyong_list_item, parent, false);
        }
        view.setText(list.get(position).getTitle());
        return view;
    }
}
