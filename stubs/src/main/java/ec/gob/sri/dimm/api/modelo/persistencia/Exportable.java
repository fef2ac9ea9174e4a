/* Stand-in for the host program's Exportable (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.modelo.persistencia;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Objeto del modelo que se escribe como XML y se vuelve a leer de él.
 */
public interface Exportable {

	/**
	 * @param documento documento donde se crean los elementos
	 * @param elemento elemento padre
	 * @return el elemento con los datos del objeto
	 */
	Element exportar(Document documento, Element elemento);

	/**
	 * @param elemento elemento con los datos del objeto
	 * @param mapaData elementos relacionados, por nombre
	 * @return el objeto con los datos leídos
	 */
	Object importar(Element elemento, Map<String, Element> mapaData);
}
