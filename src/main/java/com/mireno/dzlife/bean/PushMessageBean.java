/*
 * Push payload: an action code plus content that names an order id, title and text.
 */
package com.mireno.dzlife.bean;

public class PushMessageBean {

    public int action;
    public Content content;

    public class Content {
        public int orderid;
        public String text;
        public String title;
    }
}
