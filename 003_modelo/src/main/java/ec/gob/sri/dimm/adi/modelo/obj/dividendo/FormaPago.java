/*
 * Holds one payment-form code for a DetalleDividendoP1 owner, stored in upper case and announced
 * through a C_TIPO_FORMA_PAGO change event, with a separate description that fires no event.
 * Equality and hashing use the code alone.
 */
package ec.gob.sri.dimm.adi.modelo.obj.dividendo;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

/**
 * Esta clase representa la forma de pago de un detalle de dividendo
 * 
 */
public class FormaPago extends ObjetoModeloSucesorValidable<DetalleDividendoP1> {

	private static final long serialVersionUID = 2574835977213376845L;

	public static final String C_TIPO_FORMA_PAGO = "tipoFormaPago";

	private String tipoFormaPago;

	private String descripcionTipoFormaPago;

	/**
	 * @return the tipoFormaPago
	 */
	public String getTipoFormaPago() {
		return tipoFormaPago;
	}

	/**
	 * @param tipoFormaPago
	 *          the tipoFormaPago to set
	 */
	public void setTipoFormaPago(String tipoFormaPago) {
		String oldValue = this.tipoFormaPago;
		// Non-empty codes are upper-cased, so "ef" is stored as "EF"; null or empty input is
		// stored unchanged, which also keeps toUpperCase from being called on null.
		this.tipoFormaPago = (StringUtil.isNullOrEmpty(tipoFormaPago)) ? tipoFormaPago : tipoFormaPago.toUpperCase();
		firePropertyChange(C_TIPO_FORMA_PAGO, oldValue, this.tipoFormaPago);
	}

	/**
	 * @return the descripcionTipoFormaPago
	 */
	public String getDescripcionTipoFormaPago() {
		return descripcionTipoFormaPago;
	}

	/**
	 * @param descripcionTipoFormaPago
	 *          the descripcionTipoFormaPago to set
	 */
	public void setDescripcionTipoFormaPago(String descripcionTipoFormaPago) {
		this.descripcionTipoFormaPago = descripcionTipoFormaPago;
	}

	/**
	 * Returns null rather than a ResultadoValidacion object.
	 */
	@Override
	protected ResultadoValidacion validarObjeto() {
		// no se realiza validacion para este objeto
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (prime * result) + ((this.tipoFormaPago == null) ? 0 : this.tipoFormaPago.hashCode());
		return result;
	}

	/**
	 * Compares only tipoFormaPago, so two objects with the same code but different descriptions
	 * are equal; because getClass is used rather than instanceof, a subclass instance never equals
	 * a FormaPago.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		FormaPago other = (FormaPago) obj;
		if (this.tipoFormaPago == null) {
			if (other.tipoFormaPago != null) {
				return false;
			}
		} else if (!this.tipoFormaPago.equals(other.tipoFormaPago)) {
			return false;
		}
		return true;
	}

}
