/* Stand-in for the host program's ContextoValidacion (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.modelo.validacion;

import java.util.HashMap;
import java.util.Map;

/**
 * Datos de la pantalla que las reglas de validación del modelo consultan por nombre (el registro
 * actual, los registros existentes...).
 */
public class ContextoValidacion {

	private final Map<String, Object> datos = new HashMap<>();

	/**
	 * Guarda un dato; reemplaza el que tuviera el mismo nombre.
	 *
	 * @param nombre nombre del dato
	 * @param valor valor del dato
	 */
	public void agregar(String nombre, Object valor) {
		datos.put(nombre, valor);
	}

	/**
	 * @param nombre nombre del dato
	 * @return el valor guardado con ese nombre, o null
	 */
	public Object obtener(String nombre) {
		return datos.get(nombre);
	}
}
