package com.pribelio.usereasyhin.entity;

public class KnowledgeBaseEntity {
    public static class item {
    }
}
