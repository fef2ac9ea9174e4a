/* Stand-in for the host program's ListenerValidacionInformacion (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.modelo.validacion;

/**
 * Recibe el resultado de cada validación hecha por un {@link SoporteValidacionInformacion}.
 */
public interface ListenerValidacionInformacion {

	/**
	 * @param resultado resultado de la validación realizada
	 */
	void validacionRealizada(ResultadoValidacion resultado);
}
