/* Stand-in for the host program's UI framework: view of a model (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.ui;

/**
 * Vista (pagina, dialogo) que presenta y edita un modelo de datos.
 *
 * @param <M> tipo del modelo
 */
public interface VistaModelo<M> {

	/**
	 * Entrega el modelo que la vista presenta.
	 *
	 * @param modeloDatos modelo de datos
	 */
	void setModeloDatos(M modeloDatos);

	/**
	 * Enlaza la vista con el modelo entregado (valores iniciales, listeners
	 * de validacion).
	 */
	void procesarModeloDatos();
}
