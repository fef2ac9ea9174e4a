package ec.gob.sri.dimm.adi.modelo.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Limpia el documento exportado antes de guardarlo. Los exportadores escriben un elemento vacío por
 * cada campo nulo; esos elementos no deben llegar al archivo, porque el esquema no acepta un valor
 * vacío donde espera un número, una fecha o un código. Un grupo que queda sin elementos también se
 * quita. El elemento raíz se conserva siempre.
 */
public class XmlCleanUp {

	/**
	 * Quita del documento los elementos vacíos.
	 *
	 * @param documento documento exportado
	 * @return el mismo documento, ya limpio
	 */
	public Document clean(Document documento) {
		Element raiz = documento.getDocumentElement();
		if (raiz != null) {
			limpiarHijos(raiz);
		}
		return documento;
	}

	/**
	 * Limpia primero los hijos de cada elemento, de modo que un grupo cuyos elementos se quitaron
	 * queda vacío y se quita también. El texto de sangría entre elementos se quita con ellos.
	 */
	private void limpiarHijos(Element elemento) {
		Node hijo = elemento.getFirstChild();
		while (hijo != null) {
			Node siguiente = hijo.getNextSibling();
			if (hijo.getNodeType() == Node.ELEMENT_NODE) {
				limpiarHijos((Element) hijo);
				if (esVacio((Element) hijo)) {
					elemento.removeChild(hijo);
				}
			}
			hijo = siguiente;
		}
	}

	/**
	 * Un elemento está vacío cuando no tiene elementos hijos y su texto está en blanco.
	 */
	private boolean esVacio(Element elemento) {
		for (Node hijo = elemento.getFirstChild(); hijo != null; hijo = hijo.getNextSibling()) {
			if (hijo.getNodeType() == Node.ELEMENT_NODE) {
				return false;
			}
		}
		return elemento.getTextContent().trim().isEmpty();
	}
}
