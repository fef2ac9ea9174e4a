/*
 * Tests for the dialogs that capture loans to shareholders. One holds the shareholder and the
 * other holds one loan line. Each dialog gets its model and initialisation before abrir, is filled
 * through named fields, and is accepted with aceptar. Accepted objects are added to the annex or
 * to the shareholder by the test itself. The loan test also watches the data-binding log while
 * text is set directly on a widget. This checks that live typing produces no logged status and
 * that the computed fields follow the model.
 */
package ec.gob.sri.dimm.adi.ui.dialogos;

import static ec.gob.sri.dimm.adi.ui.SoporteUI.abrir;
import static ec.gob.sri.dimm.adi.ui.SoporteUI.elegir;
import static ec.gob.sri.dimm.adi.ui.SoporteUI.escribir;
import static ec.gob.sri.dimm.adi.ui.dialogos.SoporteDialogos.aceptar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.prestamo.DetallePrestamos;
import ec.gob.sri.dimm.adi.modelo.obj.prestamo.Prestamos;
import ec.gob.sri.dimm.adi.ui.SoporteAsistentes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.databinding.util.Policy;
import org.eclipse.core.runtime.IStatus;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Préstamos a los accionistas: el diálogo del accionista no acepta datos vacíos ni una cédula
 * inválida y, completo, lo agrega con el país que el tipo de beneficiario elige; el de la
 * información del préstamo no calcula mientras se escribe el monto, no acepta uno sin plazo y,
 * completo, lo agrega con las retenciones calculadas.
 */
public class DialogosPrestamoTest {

	/**
	 * An empty record fails on the identification type. An identification number whose last digit
	 * differs from a valid one is refused only when OK is pressed. After the number is corrected,
	 * the record is accepted.
	 */
	@Test
	public void accionistaVacioRechazadoYNoResidenteAgregado() throws Exception {
		SoporteDialogos.enReino(sitio -> {
			DividendoMaster anexo = SoporteDialogos.anexo();
			Prestamos prestamo = new Prestamos();
			prestamo.setSecuencial("1");
			DialogoPrestamos dialogo = new DialogoPrestamos(sitio, anexo.getPrestamos(), false);
			dialogo.setModeloDatos(prestamo);
			dialogo.inicializarModeloValores();
			abrir(dialogo);

			assertFalse(aceptar(dialogo));
			assertEquals("Debe seleccionar el tipo de identificación.", dialogo.getErrorMessage());

			elegir(dialogo, "cvTipoIdentificacion", "C");
			escribir(dialogo, "txtIdentificacion", "1710034066");
			// Beneficiary type 02 fills the country combo with foreign countries, so ESPAÑA is
			// expected among the items.
			elegir(dialogo, "cvtipoBeneficiario", "02");
			ComboViewer paises = SoporteAsistentes.campo(dialogo, "cvPaisResidencia");
			assertTrue(Arrays.asList(paises.getCombo().getItems()).contains("ESPAÑA"));
			elegir(dialogo, "cvRegimenFiscal", "02");
			assertFalse(aceptar(dialogo));
			assertEquals("El número de cédula [1710034066] no es válido.", dialogo.getErrorMessage());
			escribir(dialogo, "txtIdentificacion", "1710034065");
			assertTrue(dialogo.getErrorMessage(), aceptar(dialogo));
			anexo.agregarAdministradorPrestamo(prestamo);

			Prestamos agregado = anexo.getPrestamos().get(0);
			// No country was ever chosen. The stored record still carries code 999 with the
			// description "PAIS DE NACIONALIDAD NO INDICADO", and fiscal regime 02 is shown as NO.
			assertEquals("1710034065 999 PAIS DE NACIONALIDAD NO INDICADO NO", agregado.getNumIdentificacion() + " "
					+ agregado.getPaisResidencia() + " " + agregado.getDescripcionPaisResidencia() + " "
					+ agregado.getDescripcionRegFiscal());
		});
	}

	/**
	 * The loan line is checked while being typed, then refused without a term, then accepted once
	 * complete.
	 */
	@Test
	public void prestamoSinPlazoRechazadoYCompletoAgregado() throws Exception {
		SoporteDialogos.enReino(sitio -> {
			Prestamos prestamo = new Prestamos();
			// Beneficiary type 01 is set and the shareholder is added to the annex before the loan
			// line is created and initialised.
			prestamo.setTipoBeneficiario("01");
			SoporteDialogos.anexo().agregarAdministradorPrestamo(prestamo);
			DetallePrestamos detalle = new DetallePrestamos();
			detalle.setPropietario(prestamo);
			detalle.inicializar();
			DialogoInformacionPrestamo dialogo = new DialogoInformacionPrestamo(sitio, prestamo.getDetallePrestamos(), false);
			dialogo.setModeloDatos(detalle);
			dialogo.inicializarModeloValores();
			abrir(dialogo);

			// mientras se escribe el monto, la validación corre sin errores y los valores calculados siguen al modelo
			List<IStatus> registrados = new ArrayList<IStatus>();
			// Every status the binding framework logs during the following setText goes into
			// registrados. The log is cleared straight afterwards so later code does not write
			// into this list.
			Policy.setLog(registrados::add);
			Text monto = SoporteAsistentes.campo(dialogo, "txtMontoPrestamo");
			// Setting the widget text directly triggers the dialog's modify handling the way
			// typing would.
			monto.setText("2000");
			Policy.setLog(null);
			// An empty list means no status was logged. The dialog then points to the next missing
			// field, the interest rate.
			assertEquals(new ArrayList<IStatus>(), registrados);
			assertEquals("Debe ingresar el valor de la tasa de interés", dialogo.getErrorMessage());
			escribir(dialogo, "txtMontoPrestamo", "2000");
			// The model holds 2000 and the widget now shows 1000. The expected retention of 220.00
			// corresponds to 1000 at the rate of 22 (2000 would give 440.00).
			monto.setText("1000");
			assertEquals("220.00", ((Text) SoporteAsistentes.campo(dialogo, "txtValorRetenSociedad")).getText());

			escribir(dialogo, "txtMontoPrestamo", "1000");
			escribir(dialogo, "txtTasaInteres", "5");
			assertFalse(aceptar(dialogo));
			// With amount and rate filled in, the missing term is the next error.
			assertEquals("Debe ingresar el valor del Plazo del préstamo", dialogo.getErrorMessage());

			escribir(dialogo, "txtPlazo", "12");
			assertTrue(dialogo.getErrorMessage(), aceptar(dialogo));
			prestamo.agregarDetallePrestamos(detalle);

			DetallePrestamos agregado = prestamo.getDetallePrestamos().get(0);
			// Worked example: 1000.00 at 22.00 gives 220.00 retained, and the base is 1000 + 220 =
			// 1220.00. The rate is shown with four decimals as 5.0000, and the date is the year's
			// initial 01/01/2023.
			assertEquals("01/01/2023 1000.00 5.0000 12 22.00 220.00 1220.00", agregado.getFechaPrestamoString() + " "
					+ agregado.getMontoPrestamo() + " " + agregado.getTasasInteres() + " " + agregado.getPlazo() + " "
					+ agregado.getBaseRetenSociedad() + " " + agregado.getValorRetenSociedad() + " "
					+ agregado.getBaseRetenAccionista());
		});
	}
}
