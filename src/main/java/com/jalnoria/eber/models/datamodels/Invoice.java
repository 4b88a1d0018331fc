package com.jalnoria.eber.models.datamodels;

/**
 * One line of a fare invoice, built by the app from a trip and its prices.
 */
public class Invoice {
    /**
     * All three are display text. The price is held already formatted, and nothing here checks
     * that it is a number.
     */
    private String title;
    private String subTitle;
    private String price;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
