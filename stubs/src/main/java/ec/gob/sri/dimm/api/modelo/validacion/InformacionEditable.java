/* Stand-in for the host program's InformacionEditable (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.modelo.validacion;

/**
 * Información que se edita sobre una copia: la pantalla trabaja sobre {@link #crearCopiaEdicion()}
 * y, si el usuario acepta, la copia se pasa a {@link #actualizarInformacion(Object)}.
 *
 * @param <T> tipo de la información
 */
public interface InformacionEditable<T> {

	/**
	 * @return copia de la información para editarla
	 */
	T crearCopiaEdicion();

	/**
	 * Toma los valores de la copia editada.
	 *
	 * @param copiaEdicion copia editada
	 */
	void actualizarInformacion(T copiaEdicion);

	/**
	 * @return resultado de validar la información
	 */
	ResultadoValidacion validar();

	/**
	 * @param listenerValidacion listener que recibe el resultado de cada validación
	 */
	void setListenerValidacion(ListenerValidacionInformacion listenerValidacion);

	/**
	 * @return el soporte de validación de la información
	 */
	SoporteValidacionInformacion getSoporteValidacion();
}
