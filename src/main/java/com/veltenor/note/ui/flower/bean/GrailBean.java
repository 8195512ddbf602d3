/*
 * Holds the figures for one account summary. Forecast, unsettled and total income arrive as
 * strings, while the available amount, spend amount and spent count are doubles. A withdraw link,
 * an int rebate flag and rule text complete it.
 */
package com.veltenor.note.ui.flower.bean;

import java.io.Serializable;

public class GrailBean implements Serializable {

    private static final long serialVersionUID = 8915062900364619973L;

    public String month_forecast_income;
    public String unsettled_income;
    public String all_income;
    public double available_amount;
    public double spend_amount;
    public double spent_count;
    public String withdraw_button_link;
    public int rebate_upgrade;
    public String rebate_rule;

    /**
     * unsettled_income is not printed.
     */
    @Override
    public String toString() {
        return "GrailBean{" +
                "month_forecast_income='" + month_forecast_income + '\'' +
                ", all_income='" + all_income + '\'' +
                ", available_amount=" + available_amount +
                ", spend_amount=" + spend_amount +
                ", spent_count=" + spent_count +
                ", withdraw_button_link='" + withdraw_button_link + '\'' +
                ", rebate_upgrade=" + rebate_upgrade +
                ", rebate_rule='" + rebate_rule + '\'' +
                '}';
    }
}
