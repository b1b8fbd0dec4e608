/*
 * Callbacks telling whether a sent SMS was delivered or failed.
 */
package sms;

public interface SmsListener
{
	public void onDelivered();
	
	public void onFailed();
}
