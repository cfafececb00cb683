/*
 * Shows one help entry from the local database and lets the user mark it solved or go to the
 * feedback screen. initViews binds the views, reads a long "key" from the "common_bundle" extra
 * and loads the matching Assist through AssistDao. showAssist then fills the title and content.
 * The solve button uses its view tag as a one-time "already marked" flag.
 */
package com.jalriza.component_message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.db.DBManager;
import com.jalriza.component_base.entity.Assist;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_message.R;
import com.jalriza.component_message.contract.ProblemDetailsContract;
import com.jalriza.component_message.presenter.SimpleMessagePresenter;

/**
 * function :  帮助详情
 */

public class ProblemDetailsActivity extends BaseActivity<ProblemDetailsContract.ProblemDetailsView, ProblemDetailsContract.ProblemDetailsPresenter>
        implements View.OnClickListener, ProblemDetailsContract.ProblemDetailsView {

    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout topLayout;
    private TextView titleText;
    private TextView contentText;
    private ImageView solveButton;
    private ImageView unsolveButton;

    @Override
    protected ProblemDetailsContract.ProblemDetailsPresenter createPresenter() {
        return new SimpleMessagePresenter();
    }

    @Override
    protected ProblemDetailsContract.ProblemDetailsView createView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_activity_assist_details;
    }

    @Override
    protected void initViews() {

        // 查找id
        bindViews();


        // Key 1 is used when there is no intent or bundle; a bundle without "key" yields 0 from
        // getLong.
        long key = 1;
        // 转换数据
        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getBundleExtra("common_bundle");
            if (b != null) {
                key = b.getLong("key");
            }
        }

        // 标题
        titleView.setText("帮助详情");
        // 显示
        showAssist(DBManager.getInstance().getSession().getAssistDao().load(key));

    }

    /**
     * 显示详情
     */
    private void showAssist(Assist assist) {
        // load returns null when no row has this key, and the screen then keeps its empty texts.
        if (assist == null) return;

        // Concatenating with "" turns a null title or content into the text "null".
        titleText.setText(assist.getTitle() + "");
        contentText.setText(assist.getContent() + "");

    }




    private void bindViews() {

        backButton = findViewById(R.id.base_ib_left);
        titleView = findViewById(R.id.base_tv_top_header_title);
        topLayout = findViewById(R.id.ll_top);
        titleText = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);
        solveButton = findViewById(R.id.iv_solve);
        unsolveButton = findViewById(R.id.iv_unsolve);


        backButton.setOnClickListener(this);
        solveButton.setOnClickListener(this);
        // A null tag means the entry has not been marked solved yet.
        solveButton.setTag(null);
        unsolveButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (ClickDebouncer.isRapidClick()) {
            return;
        }

        int id = v.getId();

        if (id == R.id.base_ib_left) {
            finish();
        }else if (id == R.id.iv_solve){
            // Once tagged, later taps are ignored, so the image switches only once per screen.
            if (solveButton.getTag() != null) {
                return;
            }
            // 设置背景图片
            solveButton.setTag("已解决");
            solveButton.setImageResource(R.drawable.base_solve_focus);

        }else if (id == R.id.iv_unsolve) {

            // Opens the feedback screen by its router path, which must match a registered route.
            ARouter.getInstance().build("/me/FeedbackActivity").navigation();
        }

    }



}
