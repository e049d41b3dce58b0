package com.galdelin.ntc.common.net;

import java.util.LinkedHashMap;

/**
 * A request's parameters in the order they are put: the JSON body, the form or the query string.
 */
public class RequestParams extends LinkedHashMap<String, Object> {
}
