/*
 * Lists the help entries in the local database whose ParentKey equals the int "parentKey" from the
 * "common_bundle" extra. The header shows the bundle's "title". The list is filled once in
 * initViews through initAdapter and updateList. Tapping a row passes that entry's key to
 * ProblemDetailsActivity.
 */
package com.jalriza.component_message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.db.AssistDao;
import com.jalriza.component_base.db.DBManager;
import com.jalriza.component_base.entity.Assist;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_message.R;
import com.jalriza.component_message.adapter.ProblemListAdapter;
import com.jalriza.component_message.contract.MessageListContract;
import com.jalriza.component_message.presenter.ActivityMessagePresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

/**
 * function : 问题列表
 */

public class ProblemListActivity extends BaseActivity<MessageListContract.MessageListView, MessageListContract.MessageListPresenter> implements View.OnClickListener, MessageListContract.MessageListView, ProblemListAdapter.ProblemItemClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout topLayout;
    private RecyclerView recyclerView;
    ProblemListAdapter adapter;

    String title = "问题列表";


    @Override
    protected MessageListContract.MessageListPresenter createPresenter() {
        return new ActivityMessagePresenter();
    }

    @Override
    protected MessageListContract.MessageListView createView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_activity_assist_list;
    }

    @Override
    protected void initViews() {

        // Without a bundle, parentKey stays 0, and the query lists entries whose ParentKey is 0.
        int parentKey = 0;
        // 转换数据
        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getBundleExtra("common_bundle");
            if (b != null) {
                title = b.getString("title");
                parentKey = b.getInt("parentKey");
            }
        }

        // 配置id
        bindViews();

        // 标题
        titleView.setText(title);

        // 显示
        updateList(DBManager.getInstance().getSession().getAssistDao()
                .queryBuilder().where(AssistDao.Properties.ParentKey.eq(parentKey)).list());
    }

    /**
     * On first data it creates the adapter holding these rows and returns false. Once an adapter
     * exists it returns true, so the caller replaces its rows.
     */
    private boolean initAdapter(List<Assist> assists) {
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new ProblemListAdapter(this, assists, this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            return false;
        }else {
            return true;
        }
    }

    private void updateList(List<Assist> assist) {
        // An empty query result creates no adapter, so the list stays blank.
        if (assist == null || assist.isEmpty()) return;

        if (initAdapter(assist)) {
            adapter.replaceAll(assist);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the last one are ignored.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }

        int id = v.getId();

        if (id == R.id.base_ib_left) {
            finish();
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // Streams bound with this transformer are disposed when the activity is destroyed.
        return this.bindUntilEvent(ActivityEvent.DESTROY);
    }

    private void bindViews() {
        backButton = findViewById(R.id.base_ib_left);
        titleView = findViewById(R.id.base_tv_top_header_title);
        topLayout = findViewById(R.id.ll_top);
        recyclerView = findViewById(R.id.recyclerView);

        backButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (adapter == null) return;

        Assist assist = adapter.getItem(position);
        if (assist == null) return;

        Bundle b = new Bundle();
        // ProblemDetailsActivity reads this "key" with getLong to load the same entry.
        b.putLong("key", assist.getKey());

        launch(this, ProblemDetailsActivity.class, b);
    }
}
