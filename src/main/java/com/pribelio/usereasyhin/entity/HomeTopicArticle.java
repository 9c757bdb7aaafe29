package com.pribelio.usereasyhin.entity;

import java.io.Serializable;

/**
 * A topic article item of the home feed.
 */
public class HomeTopicArticle implements Serializable {
}
