package talleZa.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for AccountsMsgSkudetailsReq.
 * <p/>
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the accountsApi.
 * </p>
 */

@SuppressWarnings("javadoc")
public final class AccountsMsgSkudetailsReq extends GenericJson {

	/** Value of the "currency" key. */
	@Key
	private String currency;

	/** Value of the "device_currency" key. */
	@Key("device_currency")
	private String deviceCurrency;

	/** Value of the "locale" key. */
	@Key
	private String locale;

	/** Value of the "package" key. */
	@Key("package")
	private String packageName;

	/** Value of the "sku_list" key. */
	@Key("sku_list")
	private String skuList;

	/** Value of the "user_email" key. */
	@Key("user_email")
	private String userEmail;

	/**
	 * @return value of the "currency" key.
	 */
	public String getCurrency() {
		// currency and device_currency are separate keys, and both are sent when set. Neither
		// value is checked here.
		return currency;
	}

	/**
	 * @param currency
	 *            value of the "currency" key.
	 */
	public AccountsMsgSkudetailsReq setCurrency(String currency) {
		this.currency = currency;
		return this;
	}

	/**
	 * @return value of the "device_currency" key.
	 */
	public String getDeviceCurrency() {
		return deviceCurrency;
	}

	/**
	 * @param deviceCurrency
	 *            value of the "device_currency" key.
	 */
	public AccountsMsgSkudetailsReq setDeviceCurrency(String deviceCurrency) {
		this.deviceCurrency = deviceCurrency;
		return this;
	}

	/**
	 * @return value of the "locale" key.
	 */
	public String getLocale() {
		return locale;
	}

	/**
	 * @param locale
	 *            value of the "locale" key.
	 */
	public AccountsMsgSkudetailsReq setLocale(String locale) {
		this.locale = locale;
		return this;
	}

	/**
	 * @return value of the "package" key.
	 */
	public String getPackage() {
		// The field is named packageName because "package" is reserved in Java. The wire key stays
		// "package".
		return packageName;
	}

	/**
	 * @param packageName
	 *            value of the "package" key.
	 */
	public AccountsMsgSkudetailsReq setPackage(String packageName) {
		this.packageName = packageName;
		return this;
	}

	/**
	 * @return value of the "sku_list" key.
	 */
	public String getSkuList() {
		// sku_list is one string, not a JSON array. Joining several SKUs into it is the caller's
		// job, and this class imposes no separator.
		return skuList;
	}

	/**
	 * @param skuList
	 *            value of the "sku_list" key.
	 */
	public AccountsMsgSkudetailsReq setSkuList(String skuList) {
		this.skuList = skuList;
		return this;
	}

	/**
	 * @return value of the "user_email" key.
	 */
	public String getUserEmail() {
		return userEmail;
	}

	/**
	 * @param userEmail
	 *            value of the "user_email" key.
	 */
	public AccountsMsgSkudetailsReq setUserEmail(String userEmail) {
		this.userEmail = userEmail;
		return this;
	}

	@Override
	public AccountsMsgSkudetailsReq set(String fieldName, Object value) {
		return (AccountsMsgSkudetailsReq) super.set(fieldName, value);
	}

	/**
	 * Narrows the return type of GenericJson.clone.
	 */
	@Override
	public AccountsMsgSkudetailsReq clone() {
		return (AccountsMsgSkudetailsReq) super.clone();
	}

}
