/*
 * Builds annexes in memory for the validation tests. cabecera creates only the declaration header
 * for a given year. crear extends a 2020 header with one record and one detail in each module:
 * profits, distributed dividends, loans, advance dividends, foreign dividends and shareholders.
 * The same person identification is reused across the modules. All dates fall within 2020, the
 * header year.
 */
package ec.gob.sri.dimm.adi.validacion;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.anticipado.DetalleAnticipado;
import ec.gob.sri.dimm.adi.modelo.obj.anticipado.DividendoAnticipado;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.Accionista;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.DatosDeclaracionAdi;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.DatosDeclaracionUtil;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.ContenedorDetalle;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.Dividendo;
import ec.gob.sri.dimm.adi.modelo.obj.percibido.DetalleExterior;
import ec.gob.sri.dimm.adi.modelo.obj.percibido.DividendoExterior;
import ec.gob.sri.dimm.adi.modelo.obj.prestamo.DetallePrestamos;
import ec.gob.sri.dimm.adi.modelo.obj.prestamo.Prestamos;

import java.util.GregorianCalendar;

/**
 * Un anexo pequeño con un registro y un detalle en cada módulo, para las pruebas.
 */
public final class AnexoPrueba {

	private AnexoPrueba() {
	}

	/** Anexo vacío de una sociedad (informante 01, RUC 1790011674001) del año dado. */
	public static DividendoMaster cabecera(String anio) {
		DividendoMaster anexo = new DividendoMaster();
		DatosDeclaracionAdi declaracion = anexo.getDatosDeclaAdi();
		declaracion.setTipoIdentificacion("R");
		declaracion.setIdRazonSocial("1790011674001");
		declaracion.setAnio(anio);
		declaracion.setTipoDeInformante("01");
		return anexo;
	}

	public static DividendoMaster crear() {
		DividendoMaster anexo = cabecera("2020");
		// The company name contains an ampersand, so the export has to escape it for the exported
		// file to pass the schema check.
		anexo.getDatosDeclaAdi().setRazonSocial("COMERCIAL ANDINA & CIA");

		DatosDeclaracionUtil utilidad = new DatosDeclaracionUtil();
		utilidad.setUtilidadEjer("1000.00");
		anexo.agregarUtilidad(utilidad);

		Dividendo dividendo = new Dividendo();
		dividendo.setSecuencial("1");
		dividendo.setTipoIdRep("C");
		dividendo.setNumIdentif("1710034065");
		dividendo.setTipoIdBenef("01");
		dividendo.setIdPaisRes("593");
		// A distributed-dividend detail has two parts. The year, payment date, taxed amount and
		// retention go on part P2, and the payment method goes on part P1.
		ContenedorDetalle detalleDividendo = new ContenedorDetalle();
		detalleDividendo.getDetalleDividendoP2().setAnoGenUtAtrib("2019");
		// GregorianCalendar months are zero-based, so 4 means 15 May 2020. Likewise 5 gives 1 June
		// and 6 gives 1 July in the dates below.
		detalleDividendo.getDetalleDividendoP2().setFechaPago(new GregorianCalendar(2020, 4, 15).getTime());
		detalleDividendo.getDetalleDividendoP2().setDivDistGrav("600.00");
		// The retention of 60.00 is 10 percent of the 600.00 distributed.
		detalleDividendo.getDetalleDividendoP2().setMontoRetencion("60.00");
		detalleDividendo.getDetalleDividendoP1().setFormaPago("01");
		dividendo.agregarDistribuidos(detalleDividendo);
		anexo.agregarDividendo(dividendo);

		Prestamos prestamo = new Prestamos();
		prestamo.setSecuencial("1");
		prestamo.setTipoIdentificacion("C");
		prestamo.setNumIdentificacion("1710034065");
		prestamo.setTipoBeneficiario("01");
		DetallePrestamos detallePrestamo = new DetallePrestamos();
		detallePrestamo.setFechaPrestamo(new GregorianCalendar(2020, 5, 1).getTime());
		detallePrestamo.setMontoPrestamo("200.00");
		prestamo.agregarDetallePrestamos(detallePrestamo);
		anexo.agregarAdministradorPrestamo(prestamo);

		DividendoAnticipado anticipado = new DividendoAnticipado();
		anticipado.setSecuencial("1");
		anticipado.setTipoIdentificacion("C");
		anticipado.setNumIdentificacion("1710034065");
		anticipado.setTipoBeneficiario("01");
		DetalleAnticipado detalleAnticipado = new DetalleAnticipado();
		detalleAnticipado.setFechaDividendo(new GregorianCalendar(2020, 6, 1).getTime());
		detalleAnticipado.setMontoDividendo("150.00");
		anticipado.agregarInformacion(detalleAnticipado);
		anexo.agregarDiviAnticipado(anticipado);

		DividendoExterior exterior = new DividendoExterior();
		exterior.setTipoIdent("R");
		// The foreign-dividend record uses the informant's own RUC as its identification.
		exterior.setNumeroIdent("1790011674001");
		exterior.setUtilidadPaisResid("500.00");
		DetalleExterior detalleExterior = new DetalleExterior();
		detalleExterior.setValorPercibido("80.00");
		detalleExterior.setMontoRetenido("8.00");
		exterior.agregarDetalle(detalleExterior);
		anexo.agregarDiviExterior(exterior);

		Accionista accionista = new Accionista();
		accionista.setTipoDeRepresen("C");
		accionista.setNumeroIdRepresentante("1710034065");
		accionista.setPorcentajePar("100.00");
		// The single shareholder holds 100.00 percent and shares the identification used in the
		// other modules.
		anexo.agregaraAccionista(accionista);
		return anexo;
	}
}
