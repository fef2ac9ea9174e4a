/* Stand-in for the host program's UI framework: view with its own choice lists (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.ui;

/**
 * Vista que carga sus propias listas de valores (catalogos de los combos).
 */
public interface VistaValoresPropios {

	/**
	 * Carga las listas de valores que la vista presenta; se llama antes de
	 * crear los controles.
	 */
	void inicializarModeloValores();
}
