package com.solnonia.activity;

/**
 * 修改作品（extra opus_info）：与创建作品同一个页面，提交到修改接口。
 */
public class UpdateOpusActivity extends CreateNewOpus {
}
