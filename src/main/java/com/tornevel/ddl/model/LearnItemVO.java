package com.tornevel.ddl.model;

/**
 * One row of the learning list; LearningJson sets only name and isTitle on title rows.
 */
public class LearnItemVO {
    public String id;// 页码或者练习题编号

    public String name = "";// 音频名

    public String audioUrl = "";// 音频地址

    public boolean isTitle;// 是否是标题行

    public int index;// 索引

    public long totalLength;// 音频总长度

    public int allTime;// 音频大约放完大约的时间(秒)
}
