package sms;

import com.siemens.mp.gsm.SMS;

public final class SmsSender implements Runnable
{
	private final SmsListener listener;
	private String number, text;
	
	public SmsSender(SmsListener listener)
	{
		this.listener = listener;
	}
	
	// Sends on a thread of its own and tells the listener how it went
	public final void send(String number, String text)
	{
		this.number = number;
		this.text = text;
		new Thread(this).start();
	}
	
	public final void run()
	{
		try
		{
			SMS.send(number, text);
		}
		catch(Exception e)
		{
			listener.onFailed();
			return;
		}
		listener.onDelivered();
	}
}
