package com.ixbetro.components.stat;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One statistics record, sent as the form fields of a POST to the statistics URL.
 */
public interface StatData {
	List<NameValuePair> toHttpParams();
}
