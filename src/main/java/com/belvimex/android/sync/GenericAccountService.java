package com.belvimex.android.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Bound service holding the stub authenticator of the dummy account that the sync adapter runs
 * under. The account has no credentials, so every authenticator operation is unsupported.
 */
public class GenericAccountService extends Service {

	public static final String TAG = GenericAccountService.class.getSimpleName();
	/**
	 * GetAccount always builds the account from this name, so changing it makes a different
	 * account in the system.
	 */
	public static final String ACCOUNT_NAME = "sync";

	private Authenticator mAuthenticator;

	/**
	 * Returns the dummy account of the given account type.
	 *
	 * @param accountType the account type (SyncUtils.ACCOUNT_TYPE)
	 */
	public static Account GetAccount(String accountType) {
		// A new object on each call; Account equality is by name and type, so separate calls
		// describe the same account.
		return new Account(ACCOUNT_NAME, accountType);
	}

	@Override
	public void onCreate() {
		// Built once per service instance, so every bind is handed the same binder.
		mAuthenticator = new Authenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mAuthenticator.getIBinder();
	}

	/**
	 * Stub authenticator: nothing is supported. Attempts to add or confirm the account are
	 * ignored, every other operation throws.
	 */
	public class Authenticator extends AbstractAccountAuthenticator {

		/**
		 * An inner class, so each instance keeps a reference to the service.
		 */
		public Authenticator(Context context) {
			super(context);
		}

		@Override
		public Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType, String authTokenType,
				String[] requiredFeatures, Bundle bundle) throws NetworkErrorException {
			// Returns null instead of throwing, unlike the unsupported operations, so an attempt
			// to add or confirm gets no account and no error.
			return null;
		}

		@Override
		public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account,
				Bundle bundle) throws NetworkErrorException {
			return null;
		}

		@Override
		public Bundle getAuthToken(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String authTokenType,
				Bundle bundle) throws NetworkErrorException {
			throw new UnsupportedOperationException();
		}

		@Override
		public String getAuthTokenLabel(String authTokenType) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account,
				String authTokenType, Bundle bundle) throws NetworkErrorException {
			throw new UnsupportedOperationException();
		}

		@Override
		public Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account,
				String[] features) throws NetworkErrorException {
			throw new UnsupportedOperationException();
		}
	}
}
