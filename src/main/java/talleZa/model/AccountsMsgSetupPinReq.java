package talleZa.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for AccountsMsgSetupPinReq.
 * <p/>
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the accountsApi.
 * </p>
 */

@SuppressWarnings("javadoc")
public final class AccountsMsgSetupPinReq extends GenericJson {

	/** Value of the "old_pin" key. */
	@Key("old_pin")
	private String oldPin;

	/** Value of the "pin" key. */
	@Key
	private String pin;

	/** Value of the "user_email" key. */
	@Key("user_email")
	private String userEmail;

	/**
	 * @return value of the "old_pin" key.
	 */
	public String getOldPin() {
		// old_pin and pin are separate keys. Leaving old_pin null omits it from the request body.
		return oldPin;
	}

	/**
	 * @param oldPin
	 *            value of the "old_pin" key.
	 */
	public AccountsMsgSetupPinReq setOldPin(String oldPin) {
		this.oldPin = oldPin;
		return this;
	}

	/**
	 * @return value of the "pin" key.
	 */
	public String getPin() {
		return pin;
	}

	/**
	 * @param pin
	 *            value of the "pin" key.
	 */
	public AccountsMsgSetupPinReq setPin(String pin) {
		this.pin = pin;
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
	public AccountsMsgSetupPinReq setUserEmail(String userEmail) {
		this.userEmail = userEmail;
		return this;
	}

	/**
	 * Narrowed return type, so set() can be chained with the typed setters.
	 */
	@Override
	public AccountsMsgSetupPinReq set(String fieldName, Object value) {
		return (AccountsMsgSetupPinReq) super.set(fieldName, value);
	}

	@Override
	public AccountsMsgSetupPinReq clone() {
		return (AccountsMsgSetupPinReq) super.clone();
	}

}
