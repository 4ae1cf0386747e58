/*
 * Renders group names as rows, with an optional header whose icon opens an add-favorites dialog
 * through ShowAddFavoritesDialogInterface. Row taps go to AddFavoritesInterface with the tapped
 * group's index and entry. When headView is set, the count gains one and each row position sits
 * one above its groups index; getItemViewType, onCreateViewHolder and getRealPosition share that
 * rule. Listeners are read at tap time, so they may be set before or after binding, and a tap with
 * none set is ignored.
 */
package com.US03.VMSMobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.US03.VMSMobile.R;
import com.US03.VMSMobile.bean.GroupInfoList;

import java.util.List;

/**
 * Same layout rules as the full-screen variant, but it uses item_layout and the add_favorites,
 * favorite_name and favorites_icon ids. Data rows sit one place below their groups index when a
 * header is set.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {
    Context context;
    private List<GroupInfoList> groups = null;
    private ShowAddFavoritesDialogInterface mShowAddFavoritesDialogInterface;
    private AddFavoritesInterface mAddFavoritesInterface;

    /**
     * Header view type; returned only for position 0, and only while a header exists.
     */
    static final int TYPE_HODE = 0;
    static final int TYPE_NOMAL = 1;
    /**
     * Null means no header; once it is set, every count and index shifts by one.
     */
    View headView;

    public RecyclerViewAdapter(Context context, List<GroupInfoList> groups) {
        this.groups = groups;
        this.context = context;
    }

    /**
     * notifyItemInserted(0) tells the RecyclerView that the count grew by one. The header is not
     * backed by any entry in groups.
     */
    public void setHeadView(View itemView) {
        headView = itemView;
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        // groups must not be null. With a header, 5 groups give 6 rows.
        return headView == null ? groups.size() : groups.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (headView == null) {
            return TYPE_NOMAL;
        } else {
            if (position == 0) {
                return TYPE_HODE;
            }
            return TYPE_NOMAL;
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header holder reuses the one headView instance instead of inflating item_layout.
        if (headView != null && viewType == TYPE_HODE) {
            return new MyViewHolder(headView);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.item_layout, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * With a header, layout position 3 maps to groups index 2. Without one, the position is used
     * as is.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return headView == null ? position : position - 1;
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The header path sets only the icon listener, because the header holder has no
        // favorite_name view, and it returns before groups is read.
        if (getItemViewType(position) == TYPE_HODE) {

            holder.favorites_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mShowAddFavoritesDialogInterface != null) {
                        // Always 0 here, the header's adapter position.
                        mShowAddFavoritesDialogInterface.showDialog(position);
                    }
                }
            });
            return;
        } else if (getItemViewType(position) == TYPE_NOMAL) {

            // Captured at bind; a tap uses this index, so with a header the row at position 4
            // passes groups.get(3).
            int pos = getRealPosition(holder);
            if (holder instanceof MyViewHolder) {
                String groupName = groups.get(pos).getName();
                holder.favorite_name.setText(groupName);
                holder.favorites_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAddFavoritesInterface != null) {
                            mAddFavoritesInterface.addDeviceToFavorites(pos, groups.get(pos));

                        }
                    }
                });

                return;
            }
        }
    }

    /**
     * Either listener may stay unset; each tap checks for null before calling.
     */
    public void setShowAddFavoritesDialogInterface(ShowAddFavoritesDialogInterface showAddFavoritesDialogInterface) {
        this.mShowAddFavoritesDialogInterface = showAddFavoritesDialogInterface;
    }

    public void setAddFavoritesInterface(AddFavoritesInterface addFavoritesInterface) {
        this.mAddFavoritesInterface = addFavoritesInterface;
    }

    public interface ShowAddFavoritesDialogInterface {
        void showDialog(int Position);
    }

    public interface AddFavoritesInterface {
        /**
         * Receives the groups index and its entry, never the adapter position.
         */
        void addDeviceToFavorites(int position, GroupInfoList groupInfoList);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView favorite_name;
        ImageView favorites_icon;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Identity check against headView: the header resolves only add_favorites and leaves
            // favorite_name null, while other rows resolve both views.
            if (itemView == headView) {
                favorites_icon = headView.findViewById(R.id.add_favorites);
                return;
            }
            favorite_name = itemView.findViewById(R.id.favorite_name);
            favorites_icon = itemView.findViewById(R.id.favorites_icon);
        }
    }

}
