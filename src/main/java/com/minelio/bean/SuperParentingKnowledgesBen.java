package com.minelio.bean;

/**
 * An entry of SquareParentingBean.superParentingKnowledges. No caller reads a member of it.
 */
public class SuperParentingKnowledgesBen {
}
