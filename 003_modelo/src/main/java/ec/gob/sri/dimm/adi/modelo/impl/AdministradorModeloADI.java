package ec.gob.sri.dimm.adi.modelo.impl;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.excepciones.ExcepcionContribuyenteNoEncontrado;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.anticipado.DividendoAnticipado;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.Accionista;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.DatosDeclaracionAdi;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.DatosDeclaracionUtil;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.Dividendo;
import ec.gob.sri.dimm.adi.modelo.obj.percibido.DetalleExterior;
import ec.gob.sri.dimm.adi.modelo.obj.percibido.DividendoExterior;
import ec.gob.sri.dimm.adi.modelo.obj.prestamo.Prestamos;
import ec.gob.sri.dimm.adi.modelo.util.Constantes;
import ec.gob.sri.dimm.adi.modelo.util.Etiquetas;
import ec.gob.sri.dimm.adi.modelo.util.InfoPantallas;
import ec.gob.sri.dimm.adi.modelo.util.UtilXml;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.validacion.ContextoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ValidacionIdentificacion;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Pasa el anexo de dividendos (DividendoMaster) a su documento XML y de vuelta, y valida el anexo
 * completo antes de exportarlo. La raíz, la cabecera y los grupos llevan los nombres de Etiquetas;
 * cada registro se escribe y se lee con su propio exportar e importar.
 */
public class AdministradorModeloADI {

	/**
	 * Arma el documento del anexo: la cabecera con los datos de la declaración y un grupo por
	 * módulo, en el orden de Etiquetas. Los campos nulos quedan como elementos vacíos y los grupos
	 * se escriben aunque estén vacíos; XmlCleanUp los quita antes de guardar el archivo.
	 *
	 * @param modelo anexo a exportar
	 * @return el documento del anexo
	 */
	public Document exportar(DividendoMaster modelo) {
		Document documento = crearDocumento();
		Element raiz = documento.createElement(Etiquetas.Cabecera.I_DUB);
		documento.appendChild(raiz);

		DatosDeclaracionAdi datos = modelo.getDatosDeclaAdi();
		UtilXml.agregarDato(documento, raiz, Etiquetas.Cabecera.I_TIPO_ID_INFORMANTE, datos.getTipoIdentificacion());
		UtilXml.agregarDato(documento, raiz, Etiquetas.Cabecera.I_ID_INFORMANTE, datos.getIdRazonSocial());
		UtilXml.agregarDato(documento, raiz, Etiquetas.Cabecera.I_RAZON_SOCIAL, datos.getRazonSocial());
		UtilXml.agregarDato(documento, raiz, Etiquetas.Cabecera.I_ANIO, datos.getAnio());
		UtilXml.agregarDato(documento, raiz, Etiquetas.Cabecera.I_CODIGO_OPERATIVO, Constantes.G_DUB_1);
		UtilXml.agregarDato(documento, raiz, Etiquetas.Cabecera.I_TIPO_INFORMANTE, datos.getTipoDeInformante());

		agregarGrupo(documento, raiz, Etiquetas.DatosParticipe.G_DETALLE_PARTICIPES, modelo.getAccionistas());
		for (DatosDeclaracionUtil utilidad : modelo.getDatosDeclUtil()) {
			raiz.appendChild(utilidad.exportar(documento, raiz));
		}
		agregarGrupo(documento, raiz, Etiquetas.DividentosDistribuidos.G_DET_DIVIDENDOS_DISTRIBUIDOS,
				modelo.getDividendo());
		agregarGrupo(documento, raiz, Etiquetas.DividendosPrestamosAccionistas.G_DET_PRESTAMOS_ACCIONISTAS,
				modelo.getPrestamos());
		agregarGrupo(documento, raiz, Etiquetas.DividendosAnticipados.G_DET_DIVIDENDOS_ANTICIPADOS,
				modelo.getDiviAnticipado());
		agregarGrupo(documento, raiz, Etiquetas.BeneficiariosPercibidosExterior.G_DET_BENEFICIARIOS_PERCIBIDOS_EXTERIOR,
				modelo.getDiviExterior());
		return documento;
	}

	private Document crearDocumento() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException("No se pudo crear el documento XML del anexo.", e);
		}
	}

	private void agregarGrupo(Document documento, Element raiz, String etiqueta, List<? extends Exportable> registros) {
		Element grupo = documento.createElement(etiqueta);
		for (Exportable registro : registros) {
			grupo.appendChild(registro.exportar(documento, grupo));
		}
		raiz.appendChild(grupo);
	}

	/**
	 * Arma el anexo a partir de su documento XML. La cabecera debe identificar al informante; los
	 * grupos ausentes dejan vacío su módulo.
	 *
	 * @param documento documento del anexo
	 * @return el anexo importado, ya inicializado
	 * @throws ExcepcionContribuyenteNoEncontrado si falta el tipo o el número de identificación del
	 *             informante, o el número no es válido para su tipo
	 */
	public DividendoMaster importar(Document documento) throws ExcepcionContribuyenteNoEncontrado {
		Element raiz = documento.getDocumentElement();
		String tipoIdentificacion = leerHijo(raiz, Etiquetas.Cabecera.I_TIPO_ID_INFORMANTE);
		String identificacion = leerHijo(raiz, Etiquetas.Cabecera.I_ID_INFORMANTE);
		if (StringUtil.isNullOrEmpty(tipoIdentificacion) || StringUtil.isNullOrEmpty(identificacion)) {
			throw new ExcepcionContribuyenteNoEncontrado(
					"La cabecera del anexo no tiene el tipo y el número de identificación del informante.");
		}
		ResultadoValidacion resultado = ValidacionIdentificacion.validarTodaIdentificacion(tipoIdentificacion,
				identificacion, new ResultadoValidacion(), 3, 13);
		if (!resultado.esEstadoExitoso()) {
			throw new ExcepcionContribuyenteNoEncontrado(resultado.getMensaje());
		}

		DividendoMaster modelo = new DividendoMaster();
		DatosDeclaracionAdi datos = modelo.getDatosDeclaAdi();
		datos.setTipoIdentificacion(tipoIdentificacion);
		datos.setIdRazonSocial(identificacion);
		datos.setRazonSocial(leerHijo(raiz, Etiquetas.Cabecera.I_RAZON_SOCIAL));
		datos.setAnio(leerHijo(raiz, Etiquetas.Cabecera.I_ANIO));
		datos.setTipoDeInformante(leerHijo(raiz, Etiquetas.Cabecera.I_TIPO_INFORMANTE));

		for (Element accion : hijos(raiz, Etiquetas.DatosParticipe.G_DETALLE_PARTICIPES,
				Etiquetas.DatosParticipe.I_PARTICIPES)) {
			Accionista accionista = new Accionista();
			accionista.setPropietario(modelo);
			accionista.importar(accion, null);
			modelo.agregaraAccionista(accionista);
		}
		for (Element elemento : hijos(raiz, null, Etiquetas.InformacionUtilidad.G_INFORMACION_UTILIDAD)) {
			DatosDeclaracionUtil utilidad = new DatosDeclaracionUtil();
			utilidad.setPropietario(modelo);
			utilidad.importar(elemento, null);
			modelo.agregarUtilidad(utilidad);
		}
		for (Element elemento : hijos(raiz, Etiquetas.DividentosDistribuidos.G_DET_DIVIDENDOS_DISTRIBUIDOS,
				Etiquetas.DividentosDistribuidos.G_DIVIDENDOS_DISTRIBUIDOS)) {
			Dividendo dividendo = new Dividendo();
			dividendo.setPropietario(modelo);
			dividendo.importar(elemento, null);
			modelo.agregarDividendo(dividendo);
		}
		for (Element elemento : hijos(raiz, Etiquetas.DividendosPrestamosAccionistas.G_DET_PRESTAMOS_ACCIONISTAS,
				Etiquetas.DividendosPrestamosAccionistas.G_DIVIDENDOS_PRESTAMOS_ACCIONISTAS)) {
			Prestamos prestamo = new Prestamos();
			prestamo.setPropietario(modelo);
			prestamo.importar(elemento, null);
			modelo.agregarAdministradorPrestamo(prestamo);
		}
		for (Element elemento : hijos(raiz, Etiquetas.DividendosAnticipados.G_DET_DIVIDENDOS_ANTICIPADOS,
				Etiquetas.DividendosAnticipados.G_DIVIDENDOS_ANTICIPADOS)) {
			DividendoAnticipado anticipado = new DividendoAnticipado();
			anticipado.setPropietario(modelo);
			anticipado.importar(elemento, null);
			modelo.agregarDiviAnticipado(anticipado);
		}
		for (Element elemento : hijos(raiz, Etiquetas.BeneficiariosPercibidosExterior.G_DET_BENEFICIARIOS_PERCIBIDOS_EXTERIOR,
				Etiquetas.BeneficiariosPercibidosExterior.G_BENEFICIARIOS_PERCIBIDOS_EXTERIOR)) {
			DividendoExterior exterior = new DividendoExterior();
			exterior.setPropietario(modelo);
			exterior.importar(elemento, null);
			modelo.agregarDiviExterior(exterior);
		}
		modelo.inicializar();
		return modelo;
	}

	/**
	 * Texto de un hijo directo de la raíz, sin espacios alrededor; null si no existe.
	 */
	private String leerHijo(Element padre, String etiqueta) {
		List<Element> encontrados = hijos(padre, null, etiqueta);
		return encontrados.isEmpty() ? null : encontrados.get(0).getTextContent().trim();
	}

	/**
	 * Elementos con la etiqueta registro que son hijos directos del grupo indicado de la raíz (o de
	 * la raíz misma si grupo es null).
	 */
	private List<Element> hijos(Element raiz, String grupo, String registro) {
		List<Element> padres = new ArrayList<>();
		if (grupo == null) {
			padres.add(raiz);
		} else {
			padres.addAll(hijos(raiz, null, grupo));
		}
		List<Element> encontrados = new ArrayList<>();
		for (Element padre : padres) {
			for (Node nodo = padre.getFirstChild(); nodo != null; nodo = nodo.getNextSibling()) {
				if (nodo.getNodeType() == Node.ELEMENT_NODE && registro.equals(nodo.getNodeName())) {
					encontrados.add((Element) nodo);
				}
			}
		}
		return encontrados;
	}

	/**
	 * Valida el anexo completo antes de exportarlo: la información de utilidades, cada registro de
	 * cabecera de los módulos, los detalles de los dividendos del exterior (incluida la repetición
	 * entre detalles de una misma sociedad) y los accionistas. Los detalles de dividendos
	 * distribuidos, préstamos y anticipados dependen del estado de sus diálogos y se validan allí,
	 * al registrarlos. Cada mensaje indica el módulo y el registro.
	 *
	 * @param modelo anexo a validar
	 * @return los errores y advertencias de todas las partes; exitoso si no hay ninguno
	 */
	public ResultadoValidacion validarAnexo(DividendoMaster modelo) {
		ResultadoValidacion resultado = new ResultadoValidacion();
		for (DatosDeclaracionUtil utilidad : modelo.getDatosDeclUtil()) {
			// Se valida una copia: el soporte de validación de DatosDeclaracionUtil no se guarda al
			// serializar el anexo en curso y falta en uno recuperado.
			agregarMensajes(resultado, "Información de Utilidades", utilidad.crearCopiaEdicion().validar());
		}
		for (Dividendo dividendo : modelo.getDividendo()) {
			agregarMensajes(resultado, "Dividendos Distribuidos, registro " + dividendo.getSecuencial(),
					dividendo.validar());
		}
		for (Prestamos prestamo : modelo.getPrestamos()) {
			agregarMensajes(resultado, "Préstamos a los Accionistas, registro " + prestamo.getSecuencial(),
					prestamo.validar());
		}
		for (DividendoAnticipado anticipado : modelo.getDiviAnticipado()) {
			agregarMensajes(resultado, "Dividendos Anticipados, registro " + anticipado.getSecuencial(),
					anticipado.validar());
		}
		for (DividendoExterior exterior : modelo.getDiviExterior()) {
			String modulo = "Dividendos Provenientes del Exterior, sociedad " + exterior.getNumeroIdent();
			agregarMensajes(resultado, modulo, exterior.validar());
			for (DetalleExterior detalle : exterior.getDetalle()) {
				List<DetalleExterior> otros = new ArrayList<>(exterior.getDetalle());
				otros.remove(detalle);
				ContextoValidacion contexto = new ContextoValidacion();
				contexto.agregar(InfoPantallas.DET_DIVIDENDO_EXT_EXISTENTE.toString(), otros);
				agregarMensajes(resultado, modulo + ", detalle", detalle.validar(contexto));
			}
		}
		for (Accionista accionista : modelo.getAccionistas()) {
			agregarMensajes(resultado, "Accionistas, identificación " + accionista.getNumeroIdRepresentante(),
					accionista.validar());
		}
		return resultado;
	}

	/**
	 * Copia al resultado del anexo los errores y advertencias de una parte, precedidos por el
	 * nombre de la parte.
	 */
	private void agregarMensajes(ResultadoValidacion resultado, String parte, ResultadoValidacion resultadoParte) {
		if (resultadoParte == null) {
			return;
		}
		for (String error : resultadoParte.getErrores()) {
			resultado.fallarValidacion(parte + ": " + error);
		}
		for (String advertencia : resultadoParte.getAdvertencias()) {
			resultado.pasarValidacionAdvertencia(parte + ": " + advertencia);
		}
	}
}
