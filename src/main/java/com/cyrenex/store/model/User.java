/*
 * Plain holder for an account's PIN, payment, refund, support-contact, captcha and promotion
 * values. Each value is set and read only through its own accessor, with no validation, parsing or
 * derived state.
 */
package com.cyrenex.store.model;

public class User {
	/**
	 * Boolean flags stay false until their setters are called.
	 */
	private boolean isPinConfigured;
	private boolean isUserPaid;
	private boolean isSubscriptionRefunded;
	/**
	 * Amounts and paid-until values are stored as strings exactly as set, and nothing here parses
	 * or checks their format.
	 */
	private String refundAmount;
	private String paidUntil;
	private String paidUntilAfterRefund;

	/**
	 * Support address and captcha text are likewise stored and returned unchanged.
	 */
	private String supportEmailId;
	private String captchaString;
	private boolean isPromoted;
	
	

	public boolean isPromoted() {
		return isPromoted;
	}

	/**
	 * Setters for the boolean flags carry an "Is" prefix, unlike their getters, so both names must
	 * be kept in step when renaming.
	 */
	public void setIsPromoted(boolean isPromoted) {
		this.isPromoted = isPromoted;
	}

	public String getCaptchaString() {
		return captchaString;
	}

	public void setCaptchaString(String captchaString) {
		this.captchaString = captchaString;
	}

	public String getSupportEmailId() {
		return supportEmailId;
	}

	public void setSupportEmailId(String supportEmailId) {
		this.supportEmailId = supportEmailId;
	}

	public String getRefundAmount() {
		return refundAmount;
	}

	public void setRefundAmount(String refundAmount) {
		this.refundAmount = refundAmount;
	}

	public String getPaidUntilAfterRefund() {
		return paidUntilAfterRefund;
	}

	public void setPaidUntilAfterRefund(String paidUntilAfterRefund) {
		this.paidUntilAfterRefund = paidUntilAfterRefund;
	}

	public String getPaidUntil() {
		return paidUntil;
	}

	public void setPaidUntil(String paidUntil) {
		this.paidUntil = paidUntil;
	}

	public boolean isSubscriptionRefunded() {
		return isSubscriptionRefunded;
	}

	public void setIsSubscriptionRefunded(boolean isSubscriptionRefunded) {
		this.isSubscriptionRefunded = isSubscriptionRefunded;
	}

	public boolean isPinConfigured() {
		return isPinConfigured;
	}

	public void setIsPinConfigured(boolean isPinConfigured) {
		this.isPinConfigured = isPinConfigured;
	}

	public boolean isUserPaid() {
		return isUserPaid;
	}

	public void setIsUserPaid(boolean isUserPaid) {
		this.isUserPaid = isUserPaid;
	}
}
