/* Stand-in for the host program's ModeloValores (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.modelo;

/**
 * Modelo con las listas de valores (catálogos) que ofrece una pantalla.
 */
public interface ModeloValores {

	/**
	 * Carga las listas de valores del modelo.
	 */
	void inicializar();
}
