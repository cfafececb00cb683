/*
 * Shows a leaderboard in a RecyclerView: position 0 is a header row with the logged-in user's own
 * ranking and score, and each later position shows one LeaderboardPage. The adapter keeps its own
 * copy of the page list, which setPages, addPages and clear change, while the header's ranking
 * arrives separately through updateRanking. View types are the layout resource ids themselves, so
 * onCreateViewHolder inflates the type it receives and picks the holder class by comparing it with
 * firstLayoutRes. priceMode switches the header's column title and score line between its two
 * count labels. Row clicks reach OnContentClickListener with a position that counts the header
 * row.
 */
package com.jalriza.component_me.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.entity.leaderboard.LeaderboardPage;
import com.jalriza.component_base.entity.leaderboard.LeaderboardPageMember;
import com.jalriza.component_base.entity.leaderboard.LeaderboardRanking;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.util.GlideImageLoader;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class LeaderBoardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "LeaderBoardListAdapter";

    /**
     * Both resource ids also serve as the adapter's view types, as returned by getItemViewType.
     */
    private final int contentLayoutRes = R.layout.me_item_leaderboard_content;
    private final int firstLayoutRes = R.layout.me_item_leaderboard_first;


    /**
     * Scratch buffer shared by formatScoreLabel and formatRankingLabel. Each one clears it before
     * use and returns a new String, so a label already set on a view is not changed by later
     * formatting.
     */
    private StringBuilder builder;
    private List<LeaderboardPage> pages;
    OnContentClickListener listener;

    private boolean priceMode;

    public LeaderBoardListAdapter(Context context, List<LeaderboardPage> pages, OnContentClickListener listener, boolean priceMode) {
        this.listener = listener;
        // Copying means later changes to the caller's list do not reach the adapter until setPages
        // or addPages is called.
        this.pages = new ArrayList<>(pages);
        this.builder = new StringBuilder();
        this.priceMode = priceMode;
        this.context = context;
        avatarSize = AutoSizeUtils.dp2px(context, 30);
        // The user is read once here, so the header shows whoever was logged in when the adapter
        // was built.
        user = LoginManager.getUser();
        //初始字体
        Paint paint = new Paint();
        paint.setTextSize(AutoSizeUtils.dp2px(context, 13));
        textWidth = paint.measureText("接单数量");
    }


    public void updateRanking(LeaderboardRanking ranking) {
        // The first ranking passed in is kept by reference. Later calls copy only ranking and
        // score into that same object, so the caller's first object changes too. Only row 0 is
        // redrawn.
        if (this.ranking == null) this.ranking = ranking;
        else {
            this.ranking.setRanking(ranking.getRanking());
            this.ranking.setScore(ranking.getScore());
        }
        notifyItemChanged(0);
    }


    public void setPages(List<LeaderboardPage> pages) {
        this.pages.clear();
        this.pages.addAll(pages);
        notifyDataSetChanged();
    }

    /**
     * Appends to the end for paging, but refreshes the whole data set rather than only the new
     * range.
     */
    public void addPages(List<LeaderboardPage> pages) {
        this.pages.addAll(pages);
        notifyDataSetChanged();
    }

    public void clear() {
        this.pages.clear();
        notifyDataSetChanged();
    }

    // Position 0 is the header row, so pages start at position 1
    @Nullable
    public LeaderboardPage getPage(int position) {
        if (pages == null || pages.isEmpty()) {
            return null;
        }
        // Example with 3 pages: positions 1 to 3 map to indices 0 to 2, and position 4 or more
        // returns null. onBindViewHolder never passes position 0 here, because it binds the header
        // instead.
        if (position >= pages.size() + 1) {
            return null;
        }
        return pages.get(position - 1);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType is a layout id, so it is inflated directly. Any type other than the header
        // layout gets the content holder.
        if (viewType == firstLayoutRes) {
            return new ViewHolderFirst(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), priceMode);
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == firstLayoutRes) {
            ViewHolderFirst firstHolder = (ViewHolderFirst) holder;
            // Until updateRanking is first called, the header shows blank text and the grey
            // avatar.
            if (ranking == null) {
                resetFirstHolder(firstHolder);
            } else bindFirstHolder(firstHolder, ranking);
        } else {
            ViewHolder pageHolder = (ViewHolder) holder;
            LeaderboardPage page = getPage(position);
            // A zero width would mean measuring failed, and then the layout's own width is kept.
            if (textWidth != 0)
                pageHolder.countText.getLayoutParams().width = (int) textWidth;
            if (page == null) resetHolder(pageHolder);
            else bindPageHolder(pageHolder, page);
            // Only the last row hides its divider. With 3 pages getItemCount is 4, so position 3
            // is the last row.
            if (position == getItemCount() - 1)
                pageHolder.headLine.setVisibility(View.INVISIBLE);
            else pageHolder.headLine.setVisibility(View.VISIBLE);
        }
    }

    private Context context;
    private int avatarSize;
    private User user;
    private float textWidth;

    private LeaderboardRanking ranking;

    /**
     * Resets text and visibility, because a recycled header holder may still show earlier values.
     */
    private void resetFirstHolder(ViewHolderFirst holder) {
        holder.avatar.setImageResource(com.jalriza.component_me.R.drawable.base_grey_circle_avatar);

        holder.nickText.setText("");
        holder.scoreText.setText("");
        holder.rankingText.setText("");

        holder.gapView.setVisibility(View.VISIBLE);
        holder.headLayout.setVisibility(View.VISIBLE);
        holder.headLine.setVisibility(View.VISIBLE);
    }

    private void bindFirstHolder(ViewHolderFirst holder, LeaderboardRanking ranking) {
        int ran = ranking.getRanking();
        int score = ranking.getScore();
        holder.rankingText.setText(formatRankingLabel(ran));
        holder.scoreText.setText(formatScoreLabel(score));
        // With no user, the nick and avatar keep whatever the holder already shows.
        if (user == null) return;
        if (!TextUtils.isEmpty(user.getNick())) {
            holder.nickText.setText(user.getNick());
        } else holder.nickText.setText("");
        if (!TextUtils.isEmpty(user.getPortrait())) {
            String url = GlideImageLoader.getThumbnailUrl(user.getPortrait(), avatarSize, avatarSize);
            GlideImageLoader.loadImage(holder.avatar.getContext(), url, holder.avatar);
        } else {
            holder.avatar.setImageResource(com.jalriza.component_me.R.drawable.base_grey_circle_avatar);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return firstLayoutRes;
        else return contentLayoutRes;
    }

    private void bindPageHolder(ViewHolder holder, @NonNull LeaderboardPage page) {
        int ranking = page.getRanking();
        int score = page.getScore();
        LeaderboardPageMember member = page.getMember();
        // Ranks 1 to 3 show a medal image instead of the number. Every branch sets the visibility
        // of both views, because a recycled holder may carry the other state. A rank of 0 or below
        // falls to the last branch and is shown as a number.
        if (ranking == 1) {
            holder.firstThreeIcon.setVisibility(View.VISIBLE);
            holder.rankingText.setVisibility(View.GONE);
            holder.firstThreeIcon.setImageResource(com.jalriza.component_me.R.drawable.base_ranking_first);
        } else if (ranking == 2) {
            holder.firstThreeIcon.setVisibility(View.VISIBLE);
            holder.rankingText.setVisibility(View.GONE);
            holder.firstThreeIcon.setImageResource(com.jalriza.component_me.R.drawable.base_ranking_second);
        } else if (ranking == 3) {
            holder.firstThreeIcon.setVisibility(View.VISIBLE);
            holder.rankingText.setVisibility(View.GONE);
            holder.firstThreeIcon.setImageResource(com.jalriza.component_me.R.drawable.base_ranking_third);
        } else {
            holder.rankingText.setText(String.valueOf(ranking));
            holder.rankingText.setVisibility(View.VISIBLE);
            holder.firstThreeIcon.setVisibility(View.GONE);
        }

        holder.countText.setText(String.valueOf(score));
        // A missing member gets the placeholder nick and the grey avatar. A member with an empty
        // nick shows an empty name.
        if (member == null) {
            holder.avatar.setImageResource(com.jalriza.component_me.R.drawable.base_grey_circle_avatar);
            holder.nickText.setText("未知");
        } else {
            holder.nickText.setText(TextUtils.isEmpty(member.getNick()) ? "" : member.getNick());
            String avatarUrl = member.getPortrait();
            if (!TextUtils.isEmpty(avatarUrl)) {
                // Requests a thumbnail at the 30dp avatar size computed in the constructor.
                String url = GlideImageLoader.getThumbnailUrl(avatarUrl, avatarSize, avatarSize);
                GlideImageLoader.loadImage(holder.avatar.getContext(), url, holder.avatar);
            } else holder.avatar.setImageResource(com.jalriza.component_me.R.drawable.base_grey_circle_avatar);
        }

    }

    private String formatScoreLabel(int score) {
        // Example: with priceMode false and a score of 12, this returns "接单数量：12".
        String prefix = priceMode ? "报价数量：" : "接单数量：";
        builder.setLength(0);
        return builder.append(prefix).append(score).toString();
    }


    private String formatRankingLabel(int ranking) {
        // Ranks of zero or below get the no-rank message. A rank of 5 gives "第5名，继续加油".
        if (ranking <= 0) return "暂无排名，继续加油";
        builder.setLength(0);
        return builder.append("第").append(ranking).append("名，继续加油").toString();
    }


    private void resetHolder(ViewHolder holder) {
        holder.rankingText.setText("");
        holder.rankingText.setVisibility(View.VISIBLE);
        holder.firstThreeIcon.setVisibility(View.GONE);
        holder.avatar.setImageResource(com.jalriza.component_me.R.drawable.base_grey_circle_avatar);
        holder.nickText.setText("");
        holder.countText.setText("");
        holder.headLine.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // One more than the page count, for the header row, so the header shows even when there
        // are no pages.
        return pages.size() + 1;
    }


    public static class ViewHolderFirst extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nickText, scoreText, rankingText;
        View gapView;
        TextView countText;
        LinearLayout headLayout;
        View headLine;

        public ViewHolderFirst(View itemView, boolean isPriceMode) {
            super(itemView);
            bindViews(itemView, isPriceMode);
        }

        /**
         * In price mode the header's column title is replaced. Otherwise the layout's own text
         * stays.
         */
        public void bindViews(View view, boolean isPriceMode) {
            avatar = (CircleImageView) view.findViewById(R.id.civ_item_port);
            nickText = (TextView) view.findViewById(R.id.tv_item_nick);
            scoreText = (TextView) view.findViewById(R.id.tv_item_right);
            rankingText = (TextView) view.findViewById(R.id.tv_item_ranking);
            gapView = view.findViewById(R.id.view_table_head_gap);
            headLayout = (LinearLayout) view.findViewById(R.id.ll_table_head);
            headLine = view.findViewById(R.id.view_table_head_line);
            countText = (TextView) view.findViewById(R.id.tv_item_count);
            if (isPriceMode) countText.setText("报价数量");
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView firstThreeIcon;
        View headLine;
        CircleImageView avatar;
        TextView nickText, countText, rankingText;
        OnContentClickListener listener;

        public ViewHolder(View itemView, OnContentClickListener listener) {
            super(itemView);
            this.listener = listener;
            bindViews(itemView);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        public void bindViews(View view) {
            rankingText = (TextView) view.findViewById(R.id.tv_item_ranking);
            firstThreeIcon = (ImageView) view.findViewById(R.id.iv_item_ranking_first_three);
            avatar = (CircleImageView) view.findViewById(R.id.civ_item_port);
            nickText = (TextView) view.findViewById(R.id.tv_item_nick);
            countText = (TextView) view.findViewById(R.id.tv_item_count);
            headLine = view.findViewById(R.id.view_table_head_line);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The layout position counts the header row, so a listener should map it to data
                // with getPage.
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    public interface OnContentClickListener {
        void onItemClick(View view, int position);
    }
}
