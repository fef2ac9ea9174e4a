/* Stand-in for the host program's SoporteValidacionInformacion (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.modelo.validacion;

/**
 * Valida una información con las reglas de {@link #validarInformacion()} y avisa el resultado a su
 * listener.
 */
public abstract class SoporteValidacionInformacion {

	private ListenerValidacionInformacion listenerValidacion;

	/**
	 * Valida la información y avisa el resultado al listener, si hay uno.
	 *
	 * @return resultado de la validación
	 */
	public ResultadoValidacion validar() {
		ResultadoValidacion resultado = validarInformacion();
		if (listenerValidacion != null) {
			listenerValidacion.validacionRealizada(resultado);
		}
		return resultado;
	}

	/**
	 * Reglas de validación de la información.
	 *
	 * @return resultado de la validación
	 */
	protected abstract ResultadoValidacion validarInformacion();

	public void setListenerValidacion(ListenerValidacionInformacion listenerValidacion) {
		this.listenerValidacion = listenerValidacion;
	}
}
