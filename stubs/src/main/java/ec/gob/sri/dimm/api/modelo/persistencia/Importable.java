/* Stand-in for the host program's Importable (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.modelo.persistencia;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Objeto del modelo que se lee de XML.
 */
public interface Importable {

	/**
	 * @param elemento elemento con los datos del objeto
	 * @param mapaData elementos relacionados, por nombre
	 * @return el objeto con los datos leídos
	 */
	Object importar(Element elemento, Map<String, Element> mapaData);
}
