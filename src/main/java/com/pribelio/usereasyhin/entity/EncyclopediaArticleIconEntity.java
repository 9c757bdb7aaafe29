package com.pribelio.usereasyhin.entity;

public class EncyclopediaArticleIconEntity {
    public static class ClassifyListBean {
    }
}
