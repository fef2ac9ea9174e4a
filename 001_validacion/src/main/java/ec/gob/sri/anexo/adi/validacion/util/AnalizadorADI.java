package ec.gob.sri.anexo.adi.validacion.util;

import ec.gob.sri.anexo.adi.validacion.excepciones.ValidacionADIRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;

/**
 * Lector StAX del anexo ADI. Lee el archivo una sola vez, de arriba hacia abajo, en el orden de sus secciones:
 * cabecera, informacion de utilidades, dividendos distribuidos, prestamos a los accionistas, dividendos anticipados
 * y dividendos del exterior. Cada modulo se entrega como una lista de mapas con el registro bajo "DATOS" y la lista
 * de sus detalles bajo la etiqueta del detalle (por ejemplo "datosDivDist"). Los grupos que la validacion no usa
 * se saltan.
 */
public class AnalizadorADI {

	private static final Logger LOGGER = Logger.getLogger(AnalizadorADI.class);
	/** Grupo que puede envolver los datos de la cabecera */
	private static final String G_CABECERA = "ADI";
	/** Informacion de utilidades */
	private static final String G_INFORMACION_UTILIDAD = "informacionUtilidad";
	/** Grupos de los modulos, en el orden del archivo */
	private static final List<String> GRUPOS = Arrays.asList(G_INFORMACION_UTILIDAD, "detDividendosDistribuidos",
			"detDivPrestAccionistas", "detDividendosAnticipados", "detDividendosExterior");
	/** Grupo de participes: no es parte de la cabecera */
	private static final String G_PARTICIPES = "detParticipes";

	/** Lector del archivo */
	private final XMLStreamReader lector;
	/** Flujo del archivo */
	private final InputStream flujo;
	/** El lector esta en el inicio de un elemento hijo de la raiz que aun no se lee */
	private boolean enInicioGrupo;
	/** El lector llego al cierre de la raiz */
	private boolean finRaiz;

	/**
	 * @param archivo archivo XML del anexo
	 */
	public AnalizadorADI(final File archivo) {
		this(abrir(archivo));
	}

	/**
	 * @param anexo contenido XML del anexo; se cierra en terminarAnalisis
	 */
	public AnalizadorADI(final InputStream anexo) {
		if (anexo == null) {
			throw new ValidacionADIRuntimeException("No se recibió el contenido del anexo.");
		}
		this.flujo = anexo;
		try {
			XMLInputFactory fabrica = XMLInputFactory.newInstance();
			fabrica.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			fabrica.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			this.lector = fabrica.createXMLStreamReader(anexo);
			// elemento raiz
			lector.nextTag();
		} catch (XMLStreamException e) {
			try {
				anexo.close();
			} catch (IOException ex) {
				LOGGER.error("AnalizadorADI() --> No se pudo cerrar el archivo del anexo", ex);
			}
			throw new ValidacionADIRuntimeException("El anexo no es un XML válido: " + e.getMessage(), e);
		}
	}

	private static InputStream abrir(final File archivo) {
		try {
			return new FileInputStream(archivo);
		} catch (FileNotFoundException e) {
			throw new ValidacionADIRuntimeException("No se puede leer el archivo del anexo: " + archivo, e);
		}
	}

	/**
	 * Lee los datos de la cabecera: los valores que estan antes del primer grupo.
	 * 
	 * @return la cabecera (Anio, tipoInformante, TipoIdInformante, IdInformante, ...)
	 * @throws XMLStreamException si el XML esta mal formado
	 */
	public UnidadInformacion analizarCabecera() throws XMLStreamException {
		UnidadInformacion cabecera = new UnidadInformacion();
		posicionar();
		while (enInicioGrupo && !GRUPOS.contains(lector.getLocalName())
				&& !G_PARTICIPES.equals(lector.getLocalName())) {
			leerValores(cabecera, G_CABECERA.equals(lector.getLocalName()));
			enInicioGrupo = false;
			posicionar();
		}
		return cabecera;
	}

	/**
	 * Verifica que el anexo continua despues del grupo leido y deja el lector en el siguiente grupo.
	 * 
	 * @throws XMLStreamException si el archivo termina sin cerrar la raiz
	 */
	public void verificarContenido() throws XMLStreamException {
		posicionar();
	}

	/**
	 * @return los valores de la informacion de utilidades; vacia si el anexo no la tiene
	 * @throws XMLStreamException si el XML esta mal formado
	 */
	public UnidadInformacion analizadorInformacionUtilidad() throws XMLStreamException {
		UnidadInformacion utilidad = new UnidadInformacion();
		if (ubicarGrupo(G_INFORMACION_UTILIDAD)) {
			while (siguienteHijo()) {
				leerValores(utilidad, false);
			}
			enInicioGrupo = false;
		}
		return utilidad;
	}

	/**
	 * @return registros de dividendos distribuidos, con sus detalles bajo "datosDivDist"
	 */
	public List<Object> analizarDividendosDistribuidos() {
		return analizarModulo("detDividendosDistribuidos", "detDivDist", "datosDivDist");
	}

	/**
	 * @return registros de prestamos a los accionistas, con sus detalles bajo "datosPrestAccionista"
	 */
	public List<Object> analizarPrestamosAccionistas() {
		return analizarModulo("detDivPrestAccionistas", "detPrestAccionistas", "datosPrestAccionista");
	}

	/**
	 * @return registros de dividendos anticipados, con sus detalles bajo "datosDivAnti"
	 */
	public List<Object> analizarDividendosAnticipados() {
		return analizarModulo("detDividendosAnticipados", "detDivAnti", "datosDivAnti");
	}

	/**
	 * @return sociedades del exterior, con sus detalles bajo "datosDivExterior"
	 */
	public List<Object> analizarDividendosExterior() {
		return analizarModulo("detDividendosExterior", "detDivExterior", "datosDivExterior");
	}

	/**
	 * Cierra el lector y el archivo.
	 * 
	 * @throws XMLStreamException si el lector no se puede cerrar
	 */
	public void terminarAnalisis() throws XMLStreamException {
		try {
			lector.close();
		} finally {
			try {
				flujo.close();
			} catch (IOException e) {
				LOGGER.error("terminarAnalisis() --> No se pudo cerrar el archivo del anexo", e);
			}
		}
	}

	/**
	 * Lee un modulo: cada hijo del grupo es un registro; sus valores van a "DATOS" y los hijos de su contenedor de
	 * detalle a la lista de detalles.
	 */
	private List<Object> analizarModulo(final String grupo, final String contenedorDetalle, final String detalle) {
		List<Object> registros = new ArrayList<Object>();
		try {
			if (!ubicarGrupo(grupo)) {
				return registros;
			}
			while (siguienteHijo()) {
				UnidadInformacion datos = new UnidadInformacion();
				List<UnidadInformacion> detalles = new ArrayList<UnidadInformacion>();
				while (siguienteHijo()) {
					if (contenedorDetalle.equals(lector.getLocalName())) {
						while (siguienteHijo()) {
							UnidadInformacion datosDetalle = new UnidadInformacion();
							while (siguienteHijo()) {
								leerValores(datosDetalle, false);
							}
							detalles.add(datosDetalle);
						}
					} else {
						leerValores(datos, false);
					}
				}
				Map<String, Object> registro = new HashMap<String, Object>();
				registro.put(Constantes.DATOS, datos);
				registro.put(detalle, detalles);
				registros.add(registro);
			}
			enInicioGrupo = false;
			return registros;
		} catch (XMLStreamException e) {
			throw new ValidacionADIRuntimeException(String.format("Error al leer el grupo [%s] del anexo: %s", grupo,
					e.getMessage()), e);
		}
	}

	/**
	 * Deja el lector en el grupo pedido, saltando los grupos anteriores a el y los que no se validan.
	 * 
	 * @return true si el grupo esta; false si el anexo sigue con un grupo posterior o termina
	 */
	private boolean ubicarGrupo(final String grupo) throws XMLStreamException {
		int orden = GRUPOS.indexOf(grupo);
		posicionar();
		while (enInicioGrupo && GRUPOS.indexOf(lector.getLocalName()) < orden) {
			saltarElemento();
			enInicioGrupo = false;
			posicionar();
		}
		return enInicioGrupo && grupo.equals(lector.getLocalName());
	}

	/**
	 * Avanza hasta el siguiente hijo de la raiz o hasta su cierre.
	 */
	private void posicionar() throws XMLStreamException {
		if (enInicioGrupo || finRaiz) {
			return;
		}
		while (lector.hasNext()) {
			int evento = lector.next();
			if (evento == XMLStreamConstants.START_ELEMENT) {
				enInicioGrupo = true;
				return;
			}
			if (evento == XMLStreamConstants.END_ELEMENT) {
				finRaiz = true;
				return;
			}
		}
		throw new XMLStreamException("El anexo termina antes del cierre de su elemento raíz.");
	}

	/**
	 * Avanza al siguiente elemento hijo del elemento actual.
	 * 
	 * @return true si hay un hijo (el lector queda en su inicio); false en el cierre del elemento actual
	 */
	private boolean siguienteHijo() throws XMLStreamException {
		while (lector.hasNext()) {
			int evento = lector.next();
			if (evento == XMLStreamConstants.START_ELEMENT) {
				return true;
			}
			if (evento == XMLStreamConstants.END_ELEMENT) {
				return false;
			}
		}
		throw new XMLStreamException("El anexo termina antes del cierre de un elemento.");
	}

	/**
	 * Lee el elemento actual hasta su cierre. Un elemento de solo texto se guarda con su texto (nulo si no tiene);
	 * uno con hijos se salta, salvo que se pida aplanarlo, y entonces se guardan sus hijos de solo texto.
	 */
	private void leerValores(final UnidadInformacion unidad, final boolean aplanar) throws XMLStreamException {
		String etiqueta = lector.getLocalName();
		StringBuilder texto = new StringBuilder();
		boolean tieneHijos = false;
		while (true) {
			int evento = lector.next();
			if (evento == XMLStreamConstants.CHARACTERS || evento == XMLStreamConstants.CDATA) {
				texto.append(lector.getText());
			} else if (evento == XMLStreamConstants.START_ELEMENT) {
				tieneHijos = true;
				if (aplanar) {
					leerValores(unidad, false);
				} else {
					saltarElemento();
				}
			} else if (evento == XMLStreamConstants.END_ELEMENT) {
				break;
			}
		}
		if (!tieneHijos) {
			String valor = texto.toString().trim();
			unidad.agregarValorIndividual(etiqueta, valor.isEmpty() ? null : valor);
		}
	}

	/**
	 * Salta el elemento actual con todo su contenido.
	 */
	private void saltarElemento() throws XMLStreamException {
		int nivel = 1;
		while (nivel > 0) {
			int evento = lector.next();
			if (evento == XMLStreamConstants.START_ELEMENT) {
				nivel++;
			} else if (evento == XMLStreamConstants.END_ELEMENT) {
				nivel--;
			}
		}
	}
}
