/* Stand-in for the Play billing helper's IabResult: a response code, 0 meaning success. */
package com.example.com.billing;

public class IabResult {
	final int response;

	public IabResult(int response) { this.response = response; }

	public int getResponse() { return response; }
	public boolean isSuccess() { return response == IabHelper.OK; }
	public boolean isFailure() { return !isSuccess(); }
}
