/*
 * Groups three checked exception types under one final holder class. Each extends Throwable
 * directly rather than Exception, so a catch of Exception does not catch them and callers must
 * name the type or catch Throwable. Each passes its four constructors' arguments straight to
 * Throwable.
 */
package com.galdelin.ntc.common.utils;

public final class UEException {

	public static class UEJSONTranslateException extends Throwable {

		/**
		 * A fixed serialVersionUID keeps serialized instances readable across builds of the class.
		 */
		private static final long serialVersionUID = 1L;

		public UEJSONTranslateException() {
			super();
		}

		public UEJSONTranslateException(String message) {
			super(message);
		}

		public UEJSONTranslateException(String message, Throwable cause) {
			super(message, cause);
		}

		public UEJSONTranslateException(Throwable cause) {
			super(cause);
		}

	}

	public static class UEImageNotByteException extends Throwable {

		private static final long serialVersionUID = 1L;

		public UEImageNotByteException() {
			super();
		}

		public UEImageNotByteException(String message) {
			super(message);
		}

		public UEImageNotByteException(String message, Throwable cause) {
			super(message, cause);
		}

		public UEImageNotByteException(Throwable cause) {
			super(cause);
		}

	}

	public static class UEIndexNotFoundException extends Throwable {

		private static final long serialVersionUID = 1L;

		public UEIndexNotFoundException() {
			super();
		}

		public UEIndexNotFoundException(String message) {
			super(message);
		}

		public UEIndexNotFoundException(String message, Throwable cause) {
			super(message, cause);
		}

		public UEIndexNotFoundException(Throwable cause) {
			super(cause);
		}

	}

}
