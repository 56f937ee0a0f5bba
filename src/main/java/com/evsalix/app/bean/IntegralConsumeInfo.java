package com.evsalix.app.bean;

/** A points-spent record: the same fields as a points-earned one. */
public class IntegralConsumeInfo extends IntegralGetInfo {
}
