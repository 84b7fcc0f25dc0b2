/*
 * Lays out forum categories as list rows, each with a name, a "more" link and a grid of its
 * boards. A category named "城市论坛" uses the city layout, and its grid shows up to eight boards;
 * every other category uses the normal layout, and its grid shows up to four. The two kinds are
 * kept apart as separate view types, so recycled rows always have the matching layout. "More"
 * opens BoardMore with the category name, its full board list and the stored form hash. A tap on a
 * grid cell opens ThreadListActivity for that board's name and fid.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.ui.BoardMore;
import com.galvedex.yanyu.ui.ThreadListActivity;
import com.galvedex.yanyu.vo.board.FavInfo;
import com.galvedex.yanyu.vo.board.SubBoard;
import com.galvedex.yanyu.widget.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BottomBoardAdapter extends BaseAdapter {

    private Context context;
    private List<BoardCat> items;
    private String formhash;

    public String getFormhash() {
        return formhash;
    }

    public void setFormhash(String formhash) {
        this.formhash = formhash;
    }

    public BottomBoardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stored and returned only through getFav and setFav; nothing else in the adapter reads it.
     */
    private ArrayList<FavInfo> fav;

    public ArrayList<FavInfo> getFav() {
        return fav;
    }

    public void setFav(ArrayList<FavInfo> fav) {
        this.fav = fav;
    }

    public BottomBoardAdapter(Context context, List<BoardCat> items) {
        super();
        this.context = context;
        // This constructor replaces a null list with an empty one, but setItems stores null as
        // given, and getCount then treats it as zero rows.
        this.items = items == null ? new ArrayList<BoardCat>() : items;
    }

    public List<BoardCat> getItems() {
        return items;
    }

    public void setItems(List<BoardCat> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts are reported so that the ListView recycles city rows only into city
        // rows; getItemViewType must return only 0 or 1 to stay below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        BoardCat temp = items.get(position);
        // The category name must be non-null, since equals is called on it. Only the exact name
        // "城市论坛" yields type 1.
        return temp.getName().equals("城市论坛") ? 1 : 0;
    }

    @Override
    public BoardCat getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView name;
        GridView boards;
        View more;
    }

    private View createNormal(int position, View convertView, ViewGroup parent) {
        final BoardCat item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.bottomboarditem, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.more = convertView.findViewById(R.id.more);
            holder.boards = (GridView) convertView.findViewById(R.id.grid);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.more.setVisibility(View.INVISIBLE);
        item.getItems().size();
        // The more link ends up visible for every category, whatever its board count.
        holder.more.setVisibility(View.VISIBLE);
        holder.more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BoardMore.class);
                intent.putExtra("boardname", item.getName());
                // The cast selects the Serializable overload of putExtra, and the full list is
                // sent, not the clipped grid list. That list must be serializable at runtime, as
                // the default ArrayList in BoardCat is.
                intent.putExtra("subboard", (Serializable) item.getItems());
                intent.putExtra("formhash", formhash);
                context.startActivity(intent);
            }
        });
        holder.name.setText(item.getName());
        // A recycled row may hold another category's boards, so the grid gets this item's on every bind.
        GridAdapter gridAdapter = new GridAdapter(context, item.getItems(),
                true);
        holder.boards.setAdapter(gridAdapter);
        return convertView;
    }

    private View createCity(int position, View convertView, ViewGroup parent) {
        final BoardCat item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.cityboard, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.more = convertView.findViewById(R.id.more);
            holder.boards = (GridView) convertView.findViewById(R.id.grid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.more.setVisibility(View.INVISIBLE);
        item.getItems().size();
        holder.more.setVisibility(View.VISIBLE);
        holder.more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BoardMore.class);
                intent.putExtra("boardname", item.getName());
                intent.putExtra("subboard", (Serializable) item.getItems());
                intent.putExtra("formhash", formhash);
                context.startActivity(intent);
            }
        });
        holder.name.setText(item.getName());
        GridAdapter gridAdapter = new GridAdapter(context, item.getItems(),
                false);
        holder.boards.setAdapter(gridAdapter);
        return convertView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are built by the method that matches getItemViewType, so each recycled convertView
        // carries the layout and holder that method expects.
        return getItemViewType(position) == 0 ? createNormal(position,
                convertView, parent) : createCity(position, convertView, parent);
    }

    /**
     * Holds one category's display name and boards; its board list starts as an empty ArrayList
     * and can be replaced with setItems.
     */
    public static class BoardCat {
        private String name;
        private List<SubBoard> items = new ArrayList<SubBoard>();

        public String getName() {
            return name;
        }

        public List<SubBoard> getItems() {
            return items;
        }

        public void setItems(List<SubBoard> items) {
            this.items = items;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    /**
     * Adapts one category's boards for its grid; the constructor trims the list, and each cell
     * binds a name, an icon and a tap that opens the board's threads.
     */
    private class GridAdapter extends BaseAdapter {

        public GridAdapter(Context context) {
            super();
            this.context = context;
        }

        public GridAdapter(Context context, List<SubBoard> items,
                           boolean isClip) {
            this(context);
            this.isClip = isClip;
            if (items == null) {
                items = new ArrayList<SubBoard>();
            }
            // Trimming works like this: with isClip and 6 boards, 4 are kept; with isClip and 3
            // boards, all 3 are kept; without isClip and 10 boards, 8 are kept. subList returns a
            // view backed by the category's own list, so the list is not copied.
            if (items.size() > 4 && isClip) {
                items = items.subList(0, 4);
            } else if (items.size() > 8) {
                items = items.subList(0, 8);
            }
            this.items = items;
            this.context = context;

        }

        public List<SubBoard> getItems() {
            return items;
        }

        public void setItems(List<SubBoard> items) {
            this.items = items;
        }

        private Context context;
        private List<SubBoard> items;
        private boolean isClip = true;

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public SubBoard getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView boardname;
            CircularImageView boardicon;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SubBoard item = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_item_index_cat, null);
                holder.boardname = (TextView) convertView
                        .findViewById(R.id.cat_name);
                holder.boardicon = (CircularImageView) convertView
                        .findViewById(R.id.cat_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.boardname.setText(item.getName());

            // Picasso is called on every bind, so a recycled cell gets this board's icon loaded
            // into the same CircularImageView.
            Picasso.with(context).load(item.getIcon()).into(holder.boardicon);

            // The click listener is replaced on each bind so it captures this cell's board and not
            // the one the recycled view last showed.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent t = new Intent(context, ThreadListActivity.class);
                    t.putExtra("board_name", item.getName());
                    // The fid is passed as the SubBoard holds it, with no parsing, unlike
                    // getItemId in BoardSubAdapter.
                    t.putExtra("fid", item.getFid());
                    context.startActivity(t);
                }
            });

            return convertView;
        }

    }
}
