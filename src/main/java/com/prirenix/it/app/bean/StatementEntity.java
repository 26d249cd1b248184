/*
 * Holds one settlement statement: day, period, month, status as text and as a number, after-tax
 * amount, tax, account amount, an id, a list of IncomeLog entries, and the server's error message
 * and result code. The three money getters round to two decimals away from zero and write the
 * result back into the field, so after the first get the unrounded value is gone. getMstatus turns
 * an empty status into an empty string.
 */
package com.prirenix.it.app.bean;

import com.prirenix.it.app.util.EmptyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StatementEntity {
    /**
     * 结算日期
     */
    private String statementDay;
    /**
     * 结算周期
     */
    private String period;
    /**
     * 结算状态
     */
    private String mstatus;
    /**
     * 结算状态
     */
    private Integer status;

    /**
     * 税后金额
     */
    private BigDecimal afterTaxFeeAmount;
    /**
     * 税金
     */
    private BigDecimal taxFeeAmount;
    /**
     * 税后对应的账户收益情况
     */
    private BigDecimal amount;
    /**
     * 对应查询的月份
     */
    private String statementMoth;
    private Long id;
    /**
     * Starts as an empty list, so getData returns a list unless setData is given null.
     */
    private List<IncomeLog> data = new ArrayList<IncomeLog>();
    /**
     * 返回结算错误信息
     */
    private String errorMsg;
    /**
     * 接口返回码
     */
    private String resultCode;

    public String getMstatus() {
        // Callers get "" for an empty status, so they can show or compare it without a null check.
        return EmptyUtils.checkEmpty(mstatus) ? "" : mstatus;
    }

    public void setMstatus(String mstatus) {
        this.mstatus = mstatus;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 结算日期
     */
    public String getStatementDay() {
        return statementDay;
    }

    public void setStatementDay(String statementDay) {
        this.statementDay = statementDay;
    }

    /**
     * 税后金额
     */
    public BigDecimal getAfterTaxFeeAmount() {
        if (afterTaxFeeAmount != null) {
            // ROUND_UP rounds away from zero: 12.341 becomes 12.35 and -12.341 becomes -12.35. The
            // result is stored back, so later calls find two decimals already and leave the value
            // unchanged.
            afterTaxFeeAmount = afterTaxFeeAmount.setScale(2,
                    BigDecimal.ROUND_UP);
        }
        return afterTaxFeeAmount;
    }

    public void setAfterTaxFeeAmount(BigDecimal afterTaxFeeAmount) {
        this.afterTaxFeeAmount = afterTaxFeeAmount;
    }

    /**
     * 税后对应的账户收益情况
     */
    public BigDecimal getAmount() {
        if (amount != null) {
            // Same round-and-store as the after-tax amount: 0.001 becomes 0.01 and 5 becomes 5.00.
            amount = amount.setScale(2, BigDecimal.ROUND_UP);
        }
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * 账户收益情况
     */
    public List<IncomeLog> getData() {
        return data;
    }

    public void setData(List<IncomeLog> data) {
        this.data = data;
    }

    /**
     * 返回结算错误信息
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * 结算周期
     */
    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    /**
     * 接口返回码
     */
    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * 对应查询的月份
     */
    public String getStatementMoth() {
        return statementMoth;
    }

    public void setStatementMoth(String statementMoth) {
        this.statementMoth = statementMoth;
    }

    /**
     * 结算状态
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * 税金
     */
    public BigDecimal getTaxFeeAmount() {
        if (taxFeeAmount != null) {
            // Same rule again: 3.2 becomes 3.20 and 3.201 becomes 3.21.
            taxFeeAmount = taxFeeAmount.setScale(2, BigDecimal.ROUND_UP);
        }
        return taxFeeAmount;
    }

    public void setTaxFeeAmount(BigDecimal taxFeeAmount) {
        this.taxFeeAmount = taxFeeAmount;
    }

}
