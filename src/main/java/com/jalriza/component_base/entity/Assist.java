/*
 * Plain bean for a help entry with key, title, content and parentKey. getList builds a fixed list
 * of four entries entirely in memory, using the no-argument constructor and setters.
 */
package com.jalriza.component_base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户助手实体类
 */
public class Assist {
    /**
     * Boxed Long, so it stays null on an instance made with the no-argument constructor until
     * setKey is called.
     */
    private Long key;
    private String title;
    private String content;
    /**
     * Defaults to 0 when unset; the entries built by getList use 1 to 4.
     */
    private int parentKey;

    public Assist(Long key, String title, String content, int parentKey) {
        this.key = key;
        this.title = title;
        this.content = content;
        this.parentKey = parentKey;
    }

    public Assist() {
    }

    public Long getKey() {
        return key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getParentKey() {
        return parentKey;
    }

    public void setParentKey(int parentKey) {
        this.parentKey = parentKey;
    }

    /**
     * Builds a new list and new entries on every call, so changes made by one caller never reach
     * another. Entries keep insertion order, with keys 1, 7, 12 and 17 paired with parentKey 1, 2,
     * 3 and 4.
     */
    public static List<Assist> getList() {
        List<Assist> list = new ArrayList<>();
        Assist assist = new Assist();
        assist.setTitle("注册污水宝工程师需要交费么？");
        assist.setContent("注册污水宝工程师不需要缴纳任何费用，注册和接单完全免费。");
        assist.setKey(1l);
        assist.setParentKey(1);
        Assist assist2 = new Assist();
        assist2.setTitle("如何接单？");
        assist2.setContent("污水宝平台目前的报价方式有“平台报价”、“工程师报价”和“下单方报价”三种方式，其中“平台报价”和“下单方报价”方式可以直接进行抢单，先到先得，“工程师报价”方式需要由工程师进行报价、下单方自主选择工程师。另外，技术指导类型中是由下单方根据污水类型自主选择工程师进行咨询服务。");
        assist2.setKey(7l);
        assist2.setParentKey(2);
        Assist assist3 = new Assist();
        assist3.setTitle("如何注册污水宝工程师？");
        assist3.setContent("使用手机号码和验证码的方式即可注册污水宝工程师，注册完需完成相应的认证工作方可进行接单。");
        assist3.setKey(12l);
        assist3.setParentKey(3);

        Assist assist4 = new Assist();
        assist4.setTitle("注册入驻污水宝接活需要什么条件？");
        assist4.setContent("注册入驻的工程师应具备环保行业写方案、评方案、画图纸、安装、调试、维修等中的一种或多种技能，且有两年或两年以上的从业经验。");
        assist4.setKey(17l);
        assist4.setParentKey(4);
        list.add(assist);
        list.add(assist2);
        list.add(assist3);
        list.add(assist4);


        return list;
    }

}
