package ec.gob.sri.dimm.adi.modelo.util;

import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Escritura y lectura de los datos simples de un registro del anexo, comunes a los exportadores e
 * importadores del modelo.
 */
public final class UtilXml {

	private UtilXml() {
		// Evita la instanciacion de la clase.
	}

	/**
	 * Agrega al padre un elemento con la etiqueta y el texto dados. Un valor nulo deja el elemento
	 * vacío; XmlCleanUp lo quita antes de guardar.
	 *
	 * @param documento documento del anexo
	 * @param padre elemento que recibe el dato
	 * @param etiqueta etiqueta del dato
	 * @param valor texto del dato
	 */
	public static void agregarDato(Document documento, Element padre, String etiqueta, String valor) {
		Element dato = documento.createElement(etiqueta);
		dato.setTextContent(valor);
		padre.appendChild(dato);
	}

	/**
	 * @param elemento elemento del registro
	 * @param etiqueta etiqueta del dato
	 * @return el texto del primer descendiente con la etiqueta, sin espacios alrededor; null si no
	 *         existe
	 */
	public static String leerDato(Element elemento, String etiqueta) {
		NodeList valorList = elemento.getElementsByTagName(etiqueta);
		return valorList.getLength() == 0 ? null : valorList.item(0).getTextContent().trim();
	}

	/**
	 * @param elemento opción de una lista de selección que corresponde al código leído
	 * @return su descripción; null si el código no está en la lista
	 */
	public static String nombre(ElementoNombreValor<String> elemento) {
		return elemento == null ? null : elemento.getNombre();
	}
}
