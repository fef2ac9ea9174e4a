/*
 * Tests AdministradorModeloADI end to end on one fixture that crearAnexo builds. The fixture is
 * exported, cleaned with XmlCleanUp, turned into text, parsed back, imported and exported again,
 * and the two texts must match. Other tests change one field to check a validation message, import
 * a hand-written header with no informant number, and send the fixture through Java serialization.
 * aTexto and leer convert between DOM and text with the default JAXP factories.
 */
package ec.gob.sri.dimm.adi.modelo.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.gob.sri.dimm.adi.modelo.excepciones.ExcepcionContribuyenteNoEncontrado;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.anticipado.DetalleAnticipado;
import ec.gob.sri.dimm.adi.modelo.obj.anticipado.DividendoAnticipado;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.Accionista;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.DatosDeclaracionUtil;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.ContenedorDetalle;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.DetalleDividendoP1;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.DetalleDividendoP2;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.Dividendo;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.FormaPago;
import ec.gob.sri.dimm.adi.modelo.obj.percibido.DetalleExterior;
import ec.gob.sri.dimm.adi.modelo.obj.percibido.DividendoExterior;
import ec.gob.sri.dimm.adi.modelo.obj.prestamo.DetallePrestamos;
import ec.gob.sri.dimm.adi.modelo.obj.prestamo.Prestamos;
import ec.gob.sri.dimm.adi.modelo.util.XmlCleanUp;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Exportación, importación y validación del anexo completo por AdministradorModeloADI, sobre los
 * catálogos del script del modelo.
 */
public class AdministradorModeloADITest {

	/**
	 * JUnit makes a new test instance for each test method, so no administrador state carries from
	 * one test to another.
	 */
	private final AdministradorModeloADI administrador = new AdministradorModeloADI();

	/**
	 * Un anexo con dos registros por módulo, exportado y limpiado como lo guarda el editor, vuelve
	 * igual al importarlo: exportado otra vez da el mismo XML. Incluye un préstamo sin régimen
	 * fiscal en un país del exterior, cuyo elemento vacío quita XmlCleanUp.
	 */
	@Test
	public void exportarImportarDevuelveElMismoAnexo() throws Exception {
		DividendoMaster anexo = crearAnexo();
		// This first check makes sure an invalid fixture cannot be the cause of a round-trip
		// failure. The first validarAnexo call gives the failure message and the second gives the
		// flag.
		assertFalse(administrador.validarAnexo(anexo).getMensajes().toString(),
				administrador.validarAnexo(anexo).tieneVariosErrores());

		// Both sides of the comparison below must be cleaned and formatted the same way, or the
		// texts differ even when every value survived.
		String xml = aTexto(new XmlCleanUp().clean(administrador.exportar(anexo)));
		assertFalse(xml.contains("<regimenFiscalPreferenteDP/>"));

		// leer parses the indented text. UtilXml.leerDato trims what it reads, so indentation does
		// not get into the imported values.
		DividendoMaster importado = administrador.importar(leer(xml));
		// Comparing the whole text catches any field that exportar writes but importar does not
		// read back under the same tag.
		assertEquals(xml, aTexto(new XmlCleanUp().clean(administrador.exportar(importado))));
		assertEquals(2, importado.getAccionistas().size());
		assertEquals(2, importado.getDividendo().size());
		assertEquals(2, importado.getPrestamos().size());
		assertEquals(2, importado.getDiviAnticipado().size());
		assertEquals(2, importado.getDiviExterior().size());
		assertEquals("1000.00", importado.getDatosDeclUtil().get(0).getUtilidadEjer());
		assertEquals("2014", importado.getDatosDeclaAdi().getAnio());
		assertNull(importado.getPrestamos().get(1).getRegimenFiscal());
		// The expected descriptions only exist if import looked them up from the codes: "170" for
		// the country and relation code "01" for the first detail. DetalleExterior.exportar writes
		// codes only, never descriptions.
		assertEquals("COLOMBIA", importado.getDiviExterior().get(0).getDesPaisResid());
		assertEquals("SI", importado.getDiviExterior().get(0).getDetalle().get(0).getDesRelSocEcu());
	}

	/**
	 * Una identificación vacía en un dividendo distribuido detiene la exportación con el mensaje de
	 * Dividendo, precedido por el módulo y el registro.
	 */
	@Test
	public void validarAnexoFallaConIdentificacionVacia() throws Exception {
		DividendoMaster anexo = crearAnexo();
		// Only the first distributed dividend is emptied. The message says "registro 1" for
		// get(0), so records are numbered from 1. Exactly one error is expected because the rest
		// of the fixture is valid.
		anexo.getDividendo().get(0).setNumIdentif("");

		ResultadoValidacion resultado = administrador.validarAnexo(anexo);

		assertTrue(resultado.tieneVariosErrores());
		assertEquals("Dividendos Distribuidos, registro 1: Debe ingresar el número de identificación.",
				resultado.getErrores().get(0));
		assertEquals(1, resultado.getErrores().size());
	}

	/**
	 * Una cabecera sin número de identificación del informante no se importa.
	 */
	@Test
	public void importarSinInformanteLanzaExcepcion() throws Exception {
		// The header has an identification type and a year but no informant number element.
		Document documento = leer("<adi><TipoIdInformante>R</TipoIdInformante><Anio>2014</Anio></adi>");
		try {
			administrador.importar(documento);
			// This line is reached only if importar returns normally instead of throwing.
			fail("Debía lanzar ExcepcionContribuyenteNoEncontrado");
		} catch (ExcepcionContribuyenteNoEncontrado e) {
			assertTrue(e.getMessage().contains("identificación del informante"));
		}
	}

	/**
	 * Un anexo en curso guardado y recuperado por serialización sigue permitiendo registrar datos
	 * en los módulos que piden la información de utilidades.
	 */
	@Test
	public void anexoRecuperadoValidaSusUtilidades() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream in try-with-resources flushes the buffered object data before
		// toByteArray is read below.
		try (ObjectOutputStream salida = new ObjectOutputStream(bytes)) {
			salida.writeObject(crearAnexo());
		}
		DividendoMaster recuperado;
		try (ObjectInputStream entrada = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			recuperado = (DividendoMaster) entrada.readObject();
		}

		// The check runs on the deserialized copy, so it depends only on state that survived
		// serialization. crearAnexo added one utilidad.
		assertTrue(recuperado.validaExisteUtilidades());
	}

	private DividendoMaster crearAnexo() throws Exception {
		// Header fields are set before inicializar, and all records are added after it.
		DividendoMaster anexo = new DividendoMaster();
		anexo.getDatosDeclaAdi().setAnio("2014");
		anexo.getDatosDeclaAdi().setTipoDeInformante("01");
		anexo.getDatosDeclaAdi().setTipoIdentificacion("R");
		anexo.getDatosDeclaAdi().setIdRazonSocial("1790012344001");
		anexo.getDatosDeclaAdi().setRazonSocial("EMPRESA DE PRUEBA SA");
		anexo.inicializar();

		// The participations add up to 60 + 40 = 100. Only the foreign-type shareholder "E"
		// carries a person type.
		anexo.agregaraAccionista(accionista("R", "0990123454001", null, "60.0000000000"));
		anexo.agregaraAccionista(accionista("E", "AB12345", "02", "40.0000000000"));

		// The figures fit together: 600.00 distributed plus 400.00 not distributed equals the
		// 1000.00 profit, and the import test expects that 1000.00 value back.
		DatosDeclaracionUtil utilidad = new DatosDeclaracionUtil();
		utilidad.setUtilidadEjer("1000.00");
		utilidad.setUtiDistrDistinta("600.00");
		utilidad.setUtiNoDistriEjerAnt("400.00");
		utilidad.setUtiPagadaAnticipada("200.00");
		anexo.agregarUtilidad(utilidad);

		// The first dividend has two distributed details and the second has one. Only the second,
		// with type "E" and regime "01", also names an effective beneficiary.
		Dividendo dividendo = dividendo("1", "C", "1710034065", "01", "593", null);
		dividendo.agregarDistribuidos(detalleDividendo("01", "300.00", "01"));
		dividendo.agregarDistribuidos(detalleDividendo("06", "150.00", "15"));
		anexo.agregarDividendo(dividendo);
		dividendo = dividendo("2", "E", "XY98765", "09", "170", "01");
		dividendo.setTipoIdBeneficiarioEfectivo("C");
		dividendo.setNumIdBeneficiario("0923456784");
		dividendo.agregarDistribuidos(detalleDividendo("03", "500.00", "16"));
		anexo.agregarDividendo(dividendo);

		anexo.agregarAdministradorPrestamo(prestamo("1", "C", "1102345673", "01", "593"));
		// Sucesión indivisa en el exterior: su tipo no pide régimen fiscal.
		anexo.agregarAdministradorPrestamo(prestamo("2", "R", "1710034065001", "10", "032"));

		// The first advance has no regime and the second has regime "02". A null regime is written
		// as an empty element that XmlCleanUp removes.
		anexo.agregarDiviAnticipado(anticipado("1", "R", "1791234561001", "04", "593", null));
		anexo.agregarDiviAnticipado(anticipado("2", "P", "PA123456", "02", "076", "02"));

		anexo.agregarDiviExterior(exterior("EXT001", "170", "01", "1790012344001", "500.00"));
		// This exterior uses relation "02" and no RUC. DetalleExterior asks for the RUC only when
		// the relation equals ModeloValoresPercibido.SI.
		anexo.agregarDiviExterior(exterior("EXT002", "124", "02", null, "750.00"));
		return anexo;
	}

	private Accionista accionista(String tipo, String numero, String tipoPersona, String porcentaje) {
		Accionista accionista = new Accionista();
		accionista.setTipoDeRepresen(tipo);
		accionista.setNumeroIdRepresentante(numero);
		accionista.setTipoPersona(tipoPersona);
		accionista.setPorcentajePar(porcentaje);
		return accionista;
	}

	private Dividendo dividendo(String secuencial, String tipoId, String numero, String tipoBenef, String pais,
			String regimen) {
		Dividendo dividendo = new Dividendo();
		dividendo.setSecuencial(secuencial);
		dividendo.setTipoIdRep(tipoId);
		dividendo.setNumIdentif(numero);
		dividendo.setTipoIdBenef(tipoBenef);
		dividendo.setIdPaisRes(pais);
		dividendo.setRegFiscal(regimen);
		return dividendo;
	}

	/**
	 * Each container fills both parts. Only the dividend type, amount and payment form change
	 * between calls, and every other value is fixed.
	 */
	private ContenedorDetalle detalleDividendo(String tipoDividendo, String monto, String formaPago) throws Exception {
		ContenedorDetalle contenedor = new ContenedorDetalle();
		DetalleDividendoP2 parte2 = contenedor.getDetalleDividendoP2();
		parte2.setAnoGenUtAtrib("2013");
		parte2.setTipoDividendo(tipoDividendo);
		parte2.setFechaContable(fecha("15/03/2014"));
		parte2.setFechaPago(fecha("20/03/2014"));
		parte2.setDivDistGrav(monto);
		parte2.setTarifDivi("22.00");
		parte2.setDiviDistSoc("01");
		parte2.setRetencion("10.00");
		parte2.setMontoRetencion("30.00");
		DetalleDividendoP1 parte1 = contenedor.getDetalleDividendoP1();
		FormaPago forma = new FormaPago();
		forma.setTipoFormaPago(formaPago);
		parte1.agregarFormasPago(forma);
		parte1.setValorDivPag("100.00");
		parte1.setBanExterior("BANCO DEL EXTERIOR");
		return contenedor;
	}

	private Prestamos prestamo(String secuencial, String tipoId, String numero, String tipoBenef, String pais)
			throws Exception {
		Prestamos prestamo = new Prestamos();
		prestamo.setSecuencial(secuencial);
		prestamo.setTipoIdentificacion(tipoId);
		prestamo.setNumIdentificacion(numero);
		prestamo.setTipoBeneficiario(tipoBenef);
		prestamo.setPaisResidencia(pais);
		// Both loan details share everything except the amount, 1000.00 and 2000.00.
		for (String monto : new String[] { "1000.00", "2000.00" }) {
			DetallePrestamos detalle = new DetallePrestamos();
			detalle.setFechaPrestamo(fecha("10/05/2014"));
			detalle.setMontoPrestamo(monto);
			detalle.setTasasInteres("5.00");
			detalle.setPlazo("12");
			detalle.setBaseRetenSociedad("22.00");
			detalle.setValorRetenSociedad("220.00");
			detalle.setBaseRetenAccionista("1220.00");
			detalle.setValorRetenAccionista("0.00");
			prestamo.agregarDetallePrestamos(detalle);
		}
		return prestamo;
	}

	private DividendoAnticipado anticipado(String secuencial, String tipoId, String numero, String tipoBenef,
			String pais, String regimen) throws Exception {
		DividendoAnticipado anticipado = new DividendoAnticipado();
		anticipado.setSecuencial(secuencial);
		anticipado.setTipoIdentificacion(tipoId);
		anticipado.setNumIdentificacion(numero);
		anticipado.setTipoBeneficiario(tipoBenef);
		anticipado.setPaisResidencia(pais);
		anticipado.setRegimenFiscal(regimen);
		// Each advance gets two details, and only the date changes between them.
		for (String dia : new String[] { "10/05/2014", "11/06/2014" }) {
			DetalleAnticipado detalle = new DetalleAnticipado();
			detalle.setFechaDividendo(fecha(dia));
			detalle.setMontoDividendo("1000.00");
			detalle.setTarifaRetencion("22.00");
			detalle.setValorRetCT("220.00");
			// The base is the dividend plus the withheld tax: 1000.00 + 220.00 = 1220.00, where
			// 220.00 is 22% of 1000.00.
			detalle.setBaseImpRetAccion("1220.00");
			anticipado.agregarInformacion(detalle);
		}
		return anticipado;
	}

	private DividendoExterior exterior(String numero, String pais, String relacion, String ruc, String valor) {
		DividendoExterior exterior = new DividendoExterior();
		exterior.setTipoIdent("E");
		exterior.setNumeroIdent(numero);
		exterior.setPaisResidencia(pais);
		exterior.setRegimenFiscal("01");
		exterior.setUtilidadPaisResid("5000.00");
		exterior.setImpuestoPaisResid("1000.00");
		exterior.setTarifaImpuesto("20.00");
		// DetalleExterior.equals compares only the dividend value, the rate and the amount
		// withheld. The two details share the rate and the amount, so only the different dividend
		// values (for example 500.00 and 10.00) keep them from being equal.
		for (String monto : new String[] { valor, "10.00" }) {
			DetalleExterior detalle = new DetalleExterior();
			detalle.setRelacionSocEcu(relacion);
			detalle.setIdentSocEcu(ruc);
			detalle.setPartPersSocResi("10.000000");
			detalle.setValorPercibido(monto);
			detalle.setTarifaDeRetencin("5.00");
			detalle.setMontoRetenido("25.00");
			// A detail must have a convention answer, or DetalleExterior.validarObjeto fails
			// before the duplicate check.
			detalle.setAplicaConvenio("02");
			exterior.agregarDetalle(detalle);
		}
		return exterior;
	}

	private Date fecha(String texto) throws Exception {
		// The text is parsed in the default time zone. A date written after import therefore
		// matches only if export and import also use that zone.
		return new SimpleDateFormat("dd/MM/yyyy").parse(texto);
	}

	private String aTexto(Document documento) throws Exception {
		Transformer transformador = TransformerFactory.newInstance().newTransformer();
		// Both sides of the round-trip comparison pass through this method, so indentation is the
		// same on both.
		transformador.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter texto = new StringWriter();
		transformador.transform(new DOMSource(documento), new StreamResult(texto));
		return texto.toString();
	}

	private Document leer(String xml) throws Exception {
		// The text is encoded as UTF-8 before parsing, and parsing uses a default,
		// namespace-unaware builder.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}
}
