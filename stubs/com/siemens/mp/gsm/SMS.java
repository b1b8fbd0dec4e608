// Stand-in for the Siemens phone firmware's SMS service, which no registry serves:
// it sends nothing out, prints each message and keeps it in sent for the tests.
package com.siemens.mp.gsm;

import java.io.IOException;
import java.util.Vector;

public class SMS
{
	// number and text of each message, in order
	public static final Vector<String[]> sent = new Vector<String[]>();

	public static int send(String number, String data) throws IOException
	{
		if (!number.matches("\\+?[0-9]+"))
			throw new IOException("no such number: " + number);
		System.out.println("SMS to " + number + ": " + data);
		sent.addElement(new String[] { number, data });
		return 1;
	}
}
