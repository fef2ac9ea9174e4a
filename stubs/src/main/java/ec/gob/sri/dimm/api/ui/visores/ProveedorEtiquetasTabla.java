/* Stand-in for the host program's UI framework: table label provider (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.ui.visores;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;

/**
 * Etiquetas de tabla tomadas de los mapas observados, una columna por mapa
 * (un valor nulo se muestra vacio); las subclases dan formato a sus tipos.
 */
public class ProveedorEtiquetasTabla extends ObservableMapLabelProvider {

	/**
	 * @param observeMaps un mapa por columna, en el orden de las columnas
	 */
	public ProveedorEtiquetasTabla(final IObservableMap[] observeMaps) {
		super(observeMaps);
	}
}
