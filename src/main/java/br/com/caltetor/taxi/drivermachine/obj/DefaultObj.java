/*
 * Carries the outcome of a server response as a success flag, a list of plain error messages and a
 * list of per-field validation errors, and getError looks up the validation message that belongs
 * to one field.
 */
package br.com.caltetor.taxi.drivermachine.obj;

import java.io.Serializable;

public class DefaultObj implements Serializable, Cloneable {
	private static final long serialVersionUID = -2581146432766457093L;

	private boolean success;
	private String[] erros;
	private ValidationErrors[] validationErrors;

	public static class ValidationErrors implements Serializable {
		private static final long serialVersionUID = 4410623870123573011L;
		private String field;
		private String message;

		public String getField() {
			return field;
		}
		public String getMessage() {
			return message;
		}
	}

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String[] getErros() {
		return erros;
	}
	public void setErros(String[] erros) {
		this.erros = erros;
	}
	public ValidationErrors[] getValidationErrors() {
		return validationErrors;
	}
	public void setValidationErrors(ValidationErrors[] validationErrors) {
		this.validationErrors = validationErrors;
	}

	/**
	 * Returns the message of the first non-null entry whose field equals the given name, or null
	 * when there are no validation errors or none match; with entries [("cpf", "x")],
	 * getError("cpf") gives "x", and a null field argument throws NullPointerException once a
	 * non-null entry is reached.
	 */
	public String getError(String field) {
		if (validationErrors != null) {
			for (ValidationErrors error : validationErrors) {
				if (error != null && field.equals(error.getField())) {
					return error.getMessage();
				}
			}
		}
		return null;
	}
}
