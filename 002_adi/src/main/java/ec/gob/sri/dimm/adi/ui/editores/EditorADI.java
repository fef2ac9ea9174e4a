/*
 * Multi-page editor for the dividend annex. It builds its page set from the informant type, checks
 * the model before export, writes and validates an XML file, saves it where the user chooses and
 * opens a summary talon. The Generar XML action drives the main flow: model checks, then
 * validarAnexo, then export to a temporary XML. Schema and information validation follow in a
 * progress dialog, then the temporary file is backed up and the final save runs. The field
 * puedeGenerarTalon gates the Talón Resumen action: the save step sets it, opening the talon
 * clears it, and the export action sets it again from pathLastFileXml. The talon opens inside an
 * Eclipse editor by default, or in an external program on Unix-like and Mac systems.
 */
package ec.gob.sri.dimm.adi.ui.editores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.impl.AdministradorModeloADI;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.anticipado.DividendoAnticipado;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.DatosDeclaracionUtil;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.Dividendo;
import ec.gob.sri.dimm.adi.modelo.obj.percibido.DividendoExterior;
import ec.gob.sri.dimm.adi.modelo.obj.prestamo.Prestamos;
import ec.gob.sri.dimm.adi.modelo.util.Util;
import ec.gob.sri.dimm.adi.modelo.util.XmlCleanUp;
import ec.gob.sri.dimm.adi.ui.operaciones.OperacionValidacionAnexoADI;
import ec.gob.sri.dimm.adi.ui.paginas.PaginaAccionistas;
import ec.gob.sri.dimm.adi.ui.paginas.PaginaBlanco;
import ec.gob.sri.dimm.adi.ui.paginas.PaginaDividDistribuido;
import ec.gob.sri.dimm.adi.ui.paginas.PaginaDividendoAnticipado;
import ec.gob.sri.dimm.adi.ui.paginas.PaginaDividendoExterior;
import ec.gob.sri.dimm.adi.ui.paginas.PaginaPrestamos;
import ec.gob.sri.dimm.adi.ui.paginas.PaginaUtilidades;
import ec.gob.sri.dimm.adi.validacion.talon.TalonResumenADI;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoMensajes;
import ec.gob.sri.dimm.api.ui.editores.EditorBase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Document;

/**
 * Editor para el Anexo de Dividendo. Muestra las diferentes paginas con las
 * secciones para el anexo
 */
public class EditorADI extends EditorBase<DividendoMaster, InputEditorADI>
{

	// Propiedades

	public final static String ID = "ec.gob.sri.dimm.adi.ui.editores.EditorADI"; //$NON-NLS-1$

	/**
	 * Page ids, one per page. The ids for Utilidades and foreign dividends are also passed to
	 * setActivePage in addPages to choose the first visible tab.
	 */
	private static final String PAG_DIV_UTIL = "p_Utildad"; //$NON-NLS-1$

	private static final String PAG_DIV_ACCIONISTA = "p_Accionista"; //$NON-NLS-1$

	private static final String PAG_DIV_DIST = "p_DivDistri"; //$NON-NLS-1$

	private static final String PAG_DIV_PREST = "p_DivPrest"; //$NON-NLS-1$

	private static final String PAG_DIV_ANTIC = "p_DivAntic"; //$NON-NLS-1$

	private static final String PAG_DIV_B_PERC = "p_BenefiPerc"; //$NON-NLS-1$

	private static final String PAG_DIV_BLANCA = "p_Blanca"; //$NON-NLS-1$

	/**
	 * Folder name resolved under the DIMM home by Util.obtenerRutaBajoDimmHome. After validation
	 * passes, the temporary XML is moved there under the name FIL_LAST_EXPORT.
	 */
	private static final String PATH_EXPORTACIONES = "atsExport";

	private static final String FIL_LAST_EXPORT = "lastExportXml.xml";

	/**
	 * Gates the Talón Resumen action. Each Generar XML run clears it at its start, and
	 * openBrowserSO clears it after any talon attempt. guardarAnexoDefinitivo sets it after
	 * writing a file, and the export action sets it when a save path was recorded.
	 */
	private boolean puedeGenerarTalon = false;

	/**
	 * Absolute path of the last final XML saved from this editor. It stays empty until a save
	 * succeeds.
	 */
	private String pathLastFileXml = "";

	public String getPathLastFileXml() {
		return pathLastFileXml;
	}

	public void setPathLastFileXml(String pathLastFileXml) {
		this.pathLastFileXml = pathLastFileXml;
	}

	// Metodos

	/** {@inheritDoc} */
	@Override
	protected void addPages()
	{

		// Every page receives the same modeloDatos instance, so edits made on any page land in the
		// one model that the export action reads and validates.
		PaginaBlanco p_paginaBlanco = new PaginaBlanco(this, PAG_DIV_BLANCA, "");
		p_paginaBlanco.setModeloDatos(modeloDatos);

		// Pagina Utilidad
		PaginaUtilidades p_paginaUtilidades = new PaginaUtilidades(this, PAG_DIV_UTIL, "Información de Utilidades"); //$NON-NLS-1$
		p_paginaUtilidades.setModeloDatos(modeloDatos);

		// Pagina PaginaDividDistribuido
		PaginaDividDistribuido p_paginaDiviBenef = new PaginaDividDistribuido(this, PAG_DIV_DIST, "Información del Dividendo"); //$NON-NLS-1$
		p_paginaDiviBenef.setModeloDatos(modeloDatos);

		// Pagina PaginaPrestamos
		PaginaPrestamos p_paginaDiviPrest = new PaginaPrestamos(this, PAG_DIV_PREST, "Préstamo a los Accionistas"); //$NON-NLS-1$
		p_paginaDiviPrest.setModeloDatos(modeloDatos);

		// Pagina PaginaDividendosAnticipados
		PaginaDividendoAnticipado p_paginaDiviAntic = new PaginaDividendoAnticipado(this, PAG_DIV_ANTIC, "Dividendos Anticipados"); //$NON-NLS-1$
		p_paginaDiviAntic.setModeloDatos(modeloDatos);

		// Pagina PaginaDividendoExterior
		PaginaDividendoExterior p_DivBenefPerc = new PaginaDividendoExterior(this, PAG_DIV_B_PERC, "Dividendos Provenientes del Exterior"); //$NON-NLS-1$
		p_DivBenefPerc.setModeloDatos(modeloDatos);
		PaginaAccionistas p_paginaAccionistas = new PaginaAccionistas(this, PAG_DIV_ACCIONISTA, "Accionistas"); //$NON-NLS-1$
		p_paginaAccionistas.setModeloDatos(modeloDatos);

		try
		{
			// The informant type decides which pages exist. "02" gets only the foreign-dividend
			// page, "03" gets that page plus anticipated dividends, and any other value gets all
			// six pages with Utilidades active.
			if (datosInput.getTipoInformante().equalsIgnoreCase("02")) {
				addPage(p_DivBenefPerc);
				this.setActivePage(PAG_DIV_B_PERC);
			} else if (datosInput.getTipoInformante().equalsIgnoreCase("03")) {
				addPage(p_DivBenefPerc);
				addPage(p_paginaDiviAntic);
				this.setActivePage(PAG_DIV_B_PERC);
			} else {
				// The add order fixes the tab indices: 0 Utilidades, 1 Accionistas, 2 Distribuido,
				// 3 Préstamos, 4 Anticipado, 5 Exterior. resetModulos relies on indices 2 to 5
				// holding these modules.
				addPage(p_paginaUtilidades);
				addPage(p_paginaAccionistas);
				addPage(p_paginaDiviBenef);
				addPage(p_paginaDiviPrest);
				addPage(p_paginaDiviAntic);
				addPage(p_DivBenefPerc);
				this.setActivePage(PAG_DIV_UTIL);
			}
			PluginLogger.logError("PartInitException", "ec.gob.sri.dimm.adi.ui"); //$NON-NLS-1$
		}
		catch (PartInitException e)
		{
			PluginLogger.logError("Error al inicializar el editor.", //$NON-NLS-1$
					"ec.gob.sri.dimm.adi.ui", e); //$NON-NLS-1$
		}

	}

	/*
	 * Remueve los modulos existentes y los vuelve a agregar.
	 */
	public void resetModulos() {

		// New page objects are created for the four modules. Their tab titles differ from the
		// titles addPages gives the same page ids.
		PaginaDividDistribuido p_paginaDiviBenef = new PaginaDividDistribuido(this, PAG_DIV_DIST, "Dividendos Distribuidos"); //$NON-NLS-1$
		p_paginaDiviBenef.setModeloDatos(modeloDatos);

		// Pagina PaginaPrestamos
		PaginaPrestamos p_paginaDiviPrest = new PaginaPrestamos(this, PAG_DIV_PREST, "Div. Prést Accionistas"); //$NON-NLS-1$
		p_paginaDiviPrest.setModeloDatos(modeloDatos);

		// Pagina PaginaDividendosAnticipados
		PaginaDividendoAnticipado p_paginaDiviAntic = new PaginaDividendoAnticipado(this, PAG_DIV_ANTIC, "Dividendos Anticipados"); //$NON-NLS-1$
		p_paginaDiviAntic.setModeloDatos(modeloDatos);

		// Pagina PaginaDividendoExterior
		PaginaDividendoExterior p_DivBenefPerc = new PaginaDividendoExterior(this, PAG_DIV_B_PERC, "Benef. Div Perc del Exterior"); //$NON-NLS-1$
		p_DivBenefPerc.setModeloDatos(modeloDatos);

		try
		{
			// Pages are removed from the highest index down, so each removal leaves the lower
			// indices in place. Indices 0 and 1 (Utilidades, Accionistas) are never removed. A failure
			// at one index is logged and the loop goes on with the next one.
			for (int i = 5; i >= 2; i--) {
				try {
					this.removePage(i);
				} catch (Exception e) {
					PluginLogger
					.logError("Removiendo modulos, no existe modulo "
							+ i + " Clase generica ", //$NON-NLS-1$
							"ec.gob.sri.dimm.adi.ui");

				}
			}

			// Pages are re-added in the order addPages uses, so with the full page set they land
			// back at indices 2 to 5, after Utilidades and Accionistas.
			addPage(p_paginaDiviBenef);
			addPage(p_paginaDiviPrest);
			addPage(p_paginaDiviAntic);
			addPage(p_DivBenefPerc);
		}
		catch (PartInitException e)
		{
			PluginLogger.logError("Error al inicializar resetear modulos", //$NON-NLS-1$
					"ec.gob.sri.dimm.adi.ui", e); //$NON-NLS-1$
		}

	}

	/** {@inheritDoc} */
	@Override
	protected List<Action> crearAccionesGenerales()
	{
		// Two actions are returned in this order: Generar XML, which runs the whole export and
		// validation flow, and Talón Resumen.
		List<Action> acciones = new ArrayList<Action>();

		acciones.add(new Action("Generar XML") { //$NON-NLS-1$

			/** {@inheritDoc} */
			@Override
			public void run()
			{
				// Reinicio el valor
				puedeGenerarTalon = false;
				//Valida si la utilidad declarada es igual a las clases desgregadas por la tipo de utilidades
				
				boolean utilidadDeclarada = false;
				// Only the first DatosDeclaracionUtil entry is checked. A null field counts as
				// 0.00, while a non-numeric string makes Double.parseDouble throw
				// NumberFormatException.
				if (!modeloDatos.getDatosDeclUtil().isEmpty()){

					DatosDeclaracionUtil objeto = modeloDatos.getDatosDeclUtil().get(0);

					String utilida1 = (objeto.getUtilidadEjer() == null ? "0.00"
							: objeto.getUtilidadEjer());

					String utilida2 = (objeto.getUtiDistrDistinta() == null ? "0.00"
							: objeto.getUtiDistrDistinta());

					String utilida3 = (objeto.getUtiReinvertidaSinDer() == null ? "0.00"
							: objeto.getUtiReinvertidaSinDer());

					String utilida4 = (objeto.getUtiReinvertidaConDer() == null ? "0.00"
							: objeto.getUtiReinvertidaConDer());

					String utilida5 = (objeto.getUtiNoDistriEjerAnt() == null ? "0.00"
							: objeto.getUtiNoDistriEjerAnt());			
					
					double valor1 = Double.parseDouble(utilida1);
					double valor2 = Double.parseDouble(utilida2);
					double valor3 = Double.parseDouble(utilida3);
					double valor4 = Double.parseDouble(utilida4);
					double valor5 = Double.parseDouble(utilida5);
					double total = 0;
					
					// UtilidadEjer is left out of the sum because it is compared against the other
					// four parts. Example: 1000.00 declared with parts 400, 300, 200 and 100 gives
					// a total of 1000.0, so utilidadDeclarada becomes true.
					total = valor2+valor3+valor4+valor5;
					// The sum goes through Util.formatBigDecimal and is parsed back, so the
					// equality test uses that formatted value rather than the raw double sum.
					String totalValor = Util.formatBigDecimal(Double.toString(total));

					// A declared profit of 0 never sets the flag, even when every part is also 0.
					if (valor1 == Double.parseDouble(totalValor) && valor1 != 0){
						utilidadDeclarada = true;
					}

				}
				
				// Export is blocked when the profit breakdown does not match, the previous-year
				// check returns true, and all four detail modules are empty.
				if (!modeloDatos.getDatosDeclUtil().isEmpty()
						&& !utilidadDeclarada
						&& existeUtilidadEjerciciosAnterioresNoDistribuida(modeloDatos.getDatosDeclUtil())
						&& modeloDatos.getDividendo().isEmpty()
						&& modeloDatos.getPrestamos().isEmpty()
						&& modeloDatos.getDiviAnticipado().isEmpty()
						&& modeloDatos.getDiviExterior().isEmpty()) {

					mostrarError("Debe ingresar información al menos en uno de los Módulos, por favor verifique. "); //$NON-NLS-1$
					return;
				}

				// This is the same test without the foreign-dividend module. It is only reached
				// when the check above passed, so it fires when foreign dividends are the only
				// data entered, for example an unmatched profit plus one foreign-dividend header.
				if (!modeloDatos.getDatosDeclUtil().isEmpty()
						&& !utilidadDeclarada
						&& existeUtilidadEjerciciosAnterioresNoDistribuida(modeloDatos.getDatosDeclUtil())
						&& modeloDatos.getDividendo().isEmpty()
						&& modeloDatos.getPrestamos().isEmpty()
						&& modeloDatos.getDiviAnticipado().isEmpty()) {

					mostrarError("Debe ingresar información en un Módulo que no sea Dividendos Provenientes del Exterior debido a que se registraron Utilidades, por favor verifique. "); //$NON-NLS-1$
					return;
				}

				// Each module's headers must have at least one detail row. The first empty header
				// found stops the export with that module's message, and modules are checked in
				// the order Distribuidos, Préstamos, Anticipados, Exterior.
				if (!modeloDatos.getDividendo().isEmpty())
				{
					for (Dividendo divi : modeloDatos.getDividendo())
					{
						if (divi.getDetalleDividendo().isEmpty())
						{
							mostrarError("El modulo Dividendos Distribuidos posee una cabecera sin detalle");
							return;
						}
					}
				}

				if (!modeloDatos.getPrestamos().isEmpty())
				{
					for (Prestamos pres : modeloDatos.getPrestamos())
					{
						if (pres.getDetallePrestamos().isEmpty())
						{
							mostrarError("El modulo Prestamos a los Accionistas posee una cabecera sin detalle");
							return;
						}
					}
				}

				if (!modeloDatos.getDiviAnticipado().isEmpty())
				{
					for (DividendoAnticipado diviAnt : modeloDatos.getDiviAnticipado())
					{
						if (diviAnt.getInformacion().isEmpty())
						{
							mostrarError("El modulo Dividendos Anticipados posee una cabecera sin detalle");
							return;
						}
					}
				}

				if (!modeloDatos.getDiviExterior().isEmpty())
				{
					for (DividendoExterior diviExt : modeloDatos.getDiviExterior())
					{
						if (diviExt.getDetalle().isEmpty())
						{
							mostrarError("El modulo Dividendos percibidos del Exterior posee una cabecera sin detalle");
							return;
						}
					}
				}

				PluginLogger.logError("1", "ec.gob.sri.dimm.adi.ui");
				AdministradorModeloADI adminModelo = new AdministradorModeloADI();
				PluginLogger.logError("2", "ec.gob.sri.dimm.adi.ui");

				// validarAnexo checks the in-memory model. Nothing is written to disk unless it
				// reports no errors.
				ResultadoValidacion resultado = adminModelo.validarAnexo(modeloDatos);
				PluginLogger.logError("3", "ec.gob.sri.dimm.adi.ui");

				if (resultado.tieneVariosErrores())
				{
					PluginLogger.logError("4", "ec.gob.sri.dimm.adi.ui");
					// The validation messages are shown in a dialog and the run ends there, with
					// no file written and the talon flag left cleared.
					DialogoMensajes dMensajes = new DialogoMensajes(getSite(), "Anexo Dividendos", resultado.getMensajes());
					PluginLogger.logError("5", "ec.gob.sri.dimm.adi.ui");
					dMensajes.create();
					PluginLogger.logError("6", "ec.gob.sri.dimm.adi.ui");
					dMensajes.open();
					PluginLogger.logError("7", "ec.gob.sri.dimm.adi.ui");
				}
				else
				{
					PluginLogger.logError("8", "ec.gob.sri.dimm.adi.ui");
					// The model is exported to a DOM, passed through XmlCleanUp and written to a
					// temporary path. The later schema and information validation reads that file,
					// not the model.
					String rutaTemporalXML = AdministradorPersistencia.generarRutaArchivoXMLTemporal();
					PluginLogger.logError(rutaTemporalXML, "ec.gob.sri.dimm.adi.ui");
					PluginLogger.logError("9", "ec.gob.sri.dimm.adi.ui");
					File archivoXMLTemporal = new File(rutaTemporalXML);
					PluginLogger.logError("10", "ec.gob.sri.dimm.adi.ui");
					Document documentoFinal = adminModelo.exportar(modeloDatos);
					PluginLogger.logError("11", "ec.gob.sri.dimm.adi.ui");
					documentoFinal = new XmlCleanUp().clean(documentoFinal);
					PluginLogger.logError("12", "ec.gob.sri.dimm.adi.ui");
					AdministradorPersistencia.generarXML(rutaTemporalXML, documentoFinal);
					PluginLogger.logError("13", "ec.gob.sri.dimm.adi.ui");
					PluginLogger.logError("14", "ec.gob.sri.dimm.adi.ui");
					OperacionValidacionAnexoADI operacionValidacion;
					try
					{
						PluginLogger.logError("15", "ec.gob.sri.dimm.adi.ui");
						// A failure thrown inside the validation run arrives as
						// InvocationTargetException and is reported to the user as a file that
						// does not meet the technical specifications.
						operacionValidacion = ejecutarValidaciones(archivoXMLTemporal);
						PluginLogger.logError("16", "ec.gob.sri.dimm.adi.ui");
					}
					catch (InvocationTargetException e1)
					{
						PluginLogger.logError("Error inesperado al validar el anexo.", "ec.gob.sri.dimm.adi.ui", e1);
						mostrarError("Estimado Contribuyente, el archivo no cumple con las especificaciones técnicas establecidas , revise posible duplicidad de información para el anexo");
						return;
					}
					catch (InterruptedException e1)
					{
						PluginLogger.logError("Proceso de validacion interrumpido.", "ec.gob.sri.dimm.adi.ui", e1);
						mostrarError("Se ha producido un error en el anexo.");
						return;
					}

					// muestraErrores returns true when nothing blocks the export, so this branch
					// is the success path. On false, the dialogs or error editor it opened are the
					// only feedback.
					Boolean errores = muestraErrores(operacionValidacion, archivoXMLTemporal);
					if(errores == true){				
						//Respaldo FUente de datos
						respaldoFuenteDatosTalonResumen(archivoXMLTemporal);

						// The temporary XML is moved to the exports folder before this message, so
						// the talon's data source is in place before the save dialog can lead to
						// opening the talon.
						mostrarInformacion(String.format("El anexo fue validado exitosamente.%n%nProceso Finalizado")); //$NON-NLS-1$

						//Guarda definitivo
						String rutaPrevia = pathLastFileXml;
						pathLastFileXml = "";
						guardarAnexoDefinitivo(documentoFinal);
						
						// Set after the save step returns, only when that step wrote the file.
						// Opening the talon inside that step clears the flag, so this line leaves
						// the Talón Resumen action enabled afterwards.
						puedeGenerarTalon = !StringUtil.isNullOrEmpty(pathLastFileXml);
						if (!puedeGenerarTalon) {
							pathLastFileXml = rutaPrevia;
						}
					}				

				}
				
				
			}

			/*
			 * Validamos si la utilidad del ejercicio no distribuido del año
			 * anterior no esta distribuida.
			 * 
			 * @param:
			 * List<DatosDeclaracionUtil>
			 * @return:
			 * boolean
			 */
			private boolean existeUtilidadEjerciciosAnterioresNoDistribuida(
					List<DatosDeclaracionUtil> datosDeclUtil) {
				// Each pass overwrites both values, so only the last list entry decides the
				// result. An empty list leaves both at 0.0 and yields true. Both strings must be
				// non-null and numeric, or Double.valueOf throws.
				double utilidadEjercicioAnteriores=0.0;
				double utilidadDistribuida=0.0;
				for (DatosDeclaracionUtil dato : datosDeclUtil) {
					utilidadEjercicioAnteriores = Double.valueOf(dato
							.getUtiNoDistrAnteInformado());
					utilidadDistribuida = Double.valueOf(dato
							.getUtiDistrAnterior());
				}

				// Returns false only when nothing was distributed and a positive undistributed
				// amount was reported, and a false result disables both module-required checks in
				// run. Example: informed 500 and distributed 0 gives false, while informed 500 and
				// distributed 200 gives true.
				if (utilidadDistribuida == 0
						&& utilidadEjercicioAnteriores > 0
						&& utilidadEjercicioAnteriores > utilidadDistribuida)
					return false;
				else
					return true;
			}
		});

		acciones.add(new Action("Talón Resumen") { //$NON-NLS-1$
			@Override
			public void run()
			{

				// Shows an error instead of the talon unless puedeGenerarTalon is set, which
				// happens only after a successful save in this editor.
				generarYmostarTalonResumen();

			}
		});
		return acciones;
	}

	/**
	 * Guarda el archivo XML definitivo en la ruta seleccionada por el usuario
	 * 
	 * @param documentoFinal
	 */
	protected void guardarAnexoDefinitivo(Document documentoFinal){

		// The suggested file name is ADI- followed by the declaration year, so a year value Y
		// gives ADI-Y.xml.
		FileDialog saveDialog = new FileDialog(this.getEditorSite().getShell(), SWT.SAVE);
		saveDialog.setFilterNames(new String[] { "Archivos XML" });
		saveDialog.setFilterExtensions(new String[] { "*.xml" });    
		saveDialog.setText("Guardar");
		saveDialog.setFileName("ADI-"+modeloDatos.getDatosDeclaAdi().getAnio()+".xml");
		// SWT's FileDialog.open returns null when the user cancels, and the null-or-empty check
		// then skips the save, leaving pathLastFileXml untouched.
		String rutnal = saveDialog.open();
		if(!StringUtil.isNullOrEmpty(rutnal)){
			String extension = "";
			// The extension check ignores case: a name like datos becomes datos.xml, while
			// datos.XML is kept as it is.
			if(!rutnal.toUpperCase().endsWith(".XML")){
				extension = ".xml";
			}
			File archivoFinal = new File(rutnal + extension);
			// On confirmation the existing file is deleted before writing. Declining returns
			// without setting pathLastFileXml or the talon flag.
			if(archivoFinal.exists()){
				if(!mostrarConfirmacion("El archivo ya existe. ¿Desea sobreescribirlo?")){
					mostrarInformacion("Exportación cancelada.");
					return;
				}else{
					archivoFinal.delete();
				}
			}
			AdministradorPersistencia.generarXML(archivoFinal.getAbsolutePath(), documentoFinal);
			mostrarInformacion("Archivo generado exitosamente.");
			//Habilitamos Talón Resumen
			pathLastFileXml = archivoFinal.getAbsolutePath();

			// The flag must be set before the call below, because that call refuses to build the
			// talon otherwise. Opening the talon then clears the flag again.
			puedeGenerarTalon = true;
			
			generarYmostarTalonResumen();
		}
	}


	/**
	 * Mueve el XML temporal al directorio de exportaciones, como fuente de
	 * datos del talon resumen.
	 */
	protected void respaldoFuenteDatosTalonResumen(File archivoXMLTemporal){
		// Util.moveFile takes the target folder, the fixed file name and the source file. An
		// IOException is only logged, and the export flow still continues to the save step.
		try {
			Util.moveFile(Util.obtenerRutaBajoDimmHome(PATH_EXPORTACIONES), FIL_LAST_EXPORT , archivoXMLTemporal);
			PluginLogger.logError("Se movio el archivo", "ec.gob.sri.dimm.adi.ui"); //$NON-NLS-1$
		} catch (IOException e) {
			PluginLogger.logError("Error mover el archivo XML", "ec.gob.sri.dimm.adi.ui", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Muestra los errores de esquema o de informacion de la validacion.
	 * 
	 * @param operacionValidacion
	 * @param archivoXMLTemporal
	 * @return true si el anexo no tiene errores
	 */
	protected Boolean muestraErrores(OperacionValidacionAnexoADI operacionValidacion,  File archivoXMLTemporal){

		InputEditorErroresInformacionADI datosInput;
		// Primero validamos el esquema
		PluginLogger.logInfo("muestraErrores", "ec.gob.sri.dimm.adi.ui"); //$NON-NLS-1$
		// Schema problems are checked first. Any error, or even a warning, opens a message dialog
		// and returns false, so the information check is never reached. A null schema result
		// counts as no problems.
		ResultadoValidacion resultadoEsquema = operacionValidacion.getResultadoValidacionEsquema();
		if (resultadoEsquema != null && (resultadoEsquema.tieneVariosErrores() || resultadoEsquema.tieneVariasAdvertencias()))
		{
			PluginLogger.logInfo("Advertencias o errores de ESQUEMA", "ec.gob.sri.dimm.adi.ui"); //$NON-NLS-1$
			DialogoMensajes mensajesEsquema = new DialogoMensajes(getSite(), "Anexo Dividendos", resultadoEsquema.getMensajes());
			mensajesEsquema.open();
			return false;
		}

		// Si pasa la validacion de esquema, verificamos si existen errores de informacion.
		File archivoErroresValidacion = operacionValidacion.getArchivoErroresInformacion();

		// A non-null error file opens the information-errors editor on that file and the temporary
		// XML. The method returns false only when the operation also reports errors, so an error
		// file without errors still lets the export continue. A null file returns true directly.
		if (archivoErroresValidacion != null)
		{
			PluginLogger.logInfo("Errores de validacion", "ec.gob.sri.dimm.adi.ui"); //$NON-NLS-1$
			datosInput = new InputEditorErroresInformacionADI(archivoErroresValidacion, archivoXMLTemporal);
			try
			{
				getSite().getPage().openEditor(datosInput, "ec.gob.sri.dimm.adi.ui.editores.EditorErroresInformacionADI"); //$NON-NLS-1$
			}
			catch (PartInitException e)
			{
				mostrarError("Se ha producido un problema al abrir el visor de errores de validación: ");
				PluginLogger.logError("Error al mostrar errores de validacion de informacion", "ec.gob.sri.dimm.adi.ui", e); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}

			if (operacionValidacion.isTieneErrores())
			{
				PluginLogger.logInfo("Tiene Errores de validacion", "ec.gob.sri.dimm.adi.ui"); //$NON-NLS-1$
				return false;
			}				
		}
		return true;
	}

	/**
	 * Ejecuta las validaciones necesarias, esquema e informacion, del anexo 
	 * 
	 * @param archivoXMLTemporal
	 * @return operacionValidacion
	 * @throws InterruptedException
	 * @throws InvocationTargetException
	 */
	protected OperacionValidacionAnexoADI ejecutarValidaciones(File archivoXMLTemporal) throws InvocationTargetException, InterruptedException
	{
		PluginLogger.logInfo("OperacionValidacionAnexo 1", "ec.gob.sri.dimm.adi.ui"); //$NON-NLS-1$
		// run(true, false, ...) forks the operation off the UI thread with cancelling disabled and
		// returns once it ends. muestraErrores then reads the results from the same operation
		// object.
		ProgressMonitorDialog pmValidar = new ProgressMonitorDialog(getSite().getShell());
		PluginLogger.logInfo("OperacionValidacionAnexo 2", "ec.gob.sri.dimm.adi.ui"); //$NON-NLS-1$
		OperacionValidacionAnexoADI operacionValidacion = new OperacionValidacionAnexoADI(archivoXMLTemporal);
		PluginLogger.logInfo("OperacionValidacionAnexo 3", "ec.gob.sri.dimm.adi.ui"); //$NON-NLS-1$
		pmValidar.run(true, false, operacionValidacion);

		return operacionValidacion;
	}

	/**
	 * Genera y muestra en el browser deafult el talón resumen
	 */
	private void generarYmostarTalonResumen(){
		PluginLogger.logInfo("generarYmostarTalonResumen ", "ec.gob.sri.dimm.adi.ui"); //$NON-NLS-1$ 
		if(puedeGenerarTalon){
			PluginLogger.logInfo("puedeGenerarTalon ", "ec.gob.sri.dimm.adi.ui");
			// TalonResumenADI builds the talon from the current in-memory model, not from the
			// saved XML file.
			TalonResumenADI talon = new TalonResumenADI();

			File talonFile = talon.generarTalonResumen(modeloDatos);

			/*Usaremos este html para abrir el talón en el browser del sistema*/
			openBrowserSO(talonFile);
		}else{
			mostrarError("No se puede generar el Talón de Resumen sin haber exportado previamente el Archivo XML");
		}
	}

	/**
	 * Abre el talon resumen segun el sistema operativo.
	 * 
	 * @param talonFile
	 */
	private void openBrowserSO(File talonFile){

		PluginLogger.logInfo("SO", //$NON-NLS-1$
				"ec.gob.sri.dimm.adi.ui"); //$NON-NLS-1$
		try{
			// Matching is a case-sensitive substring test on os.name. For example, Linux matches
			// nux and Mac OS X matches Mac. Any name matching none of these goes to verBrowserWin.
			String OS = System.getProperty("os.name"); //$NON-NLS-1$
			PluginLogger.logInfo("Sistema Operativo: " + OS, //$NON-NLS-1$
					"ec.gob.sri.dimm.adi.ui"); //$NON-NLS-1$
			if(OS.indexOf("nix") >= 0  //$NON-NLS-1$
					|| OS.indexOf("nux") >= 0  //$NON-NLS-1$
							|| OS.indexOf("aix") >= 0){ //$NON-NLS-1$
				verBrowserUnix(talonFile.getPath());
			}else{
				if(OS.indexOf("Mac") >= 0){ //$NON-NLS-1$
					verBrowserMac(talonFile.getPath());
				}else{
					verBrowserWin(talonFile);
				}
			}
		}catch(Exception exc){
			PluginLogger.logError("Error general al abrir Talon Resumen en el browser: ", //$NON-NLS-1$
					"ec.gob.sri.dimm.adi.ui", exc); //$NON-NLS-1$
		}
		// The flag is cleared after every attempt, including failures caught above, so each new
		// talon needs another save or the export action's recheck of pathLastFileXml.
		puedeGenerarTalon = Boolean.FALSE;
	}

	/**
	 * 
	 * @param talonFile
	 * @throws IOException
	 */
	private void verBrowserWin(File talonFile) throws IOException{

		// The talon file is shown inside an Eclipse editor registered as EditorTalonADI rather
		// than in an external program. A PartInitException is reported to the user and logged.
		InputEditorTalonADI inpEdTal = new InputEditorTalonADI(talonFile);


		try
		{
			getSite().getPage().openEditor(inpEdTal, "ec.gob.sri.dimm.adi.ui.editores.EditorTalonADI"); //$NON-NLS-1$
		}
		catch (PartInitException e)
		{
			mostrarError("Se ha producido un error al abrir el talón de resumen.");
			PluginLogger.logError("Error inesperado: ", "ec.gob.sri.dimm.adi.ui", e);
		}
	}

	/**
	 * 
	 * @param url
	 */
	private void verBrowserMac(String url)
	{	
		 try {
			
			 // The macOS open command hands the file to its default application. exec returns
			 // without waiting for that application.
			 Runtime.getRuntime().exec(new String[] { "open", url }); //$NON-NLS-1$
			  
		  } catch (Exception exc) {
			  PluginLogger.logError("Error general al abrir Talon Resumen en el browser: ", //$NON-NLS-1$
						"ec.gob.sri.dimm.adi.ui", exc); //$NON-NLS-1$
		  }
	}

	/**
	 * 
	 * @param url
	 */
	private void verBrowserUnix(String url)
	{
		String browser = null;
		try {

			// Busca el primer navegador disponible
			String browsers[] = new String[] { "firefox",  //$NON-NLS-1$
					"iceweasel",  //$NON-NLS-1$
					"chrome",  //$NON-NLS-1$
					"opera",  //$NON-NLS-1$
					"konqueror",  //$NON-NLS-1$
					"epiphany",  //$NON-NLS-1$
					"mozilla",  //$NON-NLS-1$
					"netscape",  //$NON-NLS-1$
					"chromium" };  //$NON-NLS-1$
			// which exits with 0 when the command is found on the PATH. The loop stops at the
			// first hit, so the array order sets the preference, from firefox down to chromium.
			for (int count = 0; count < browsers.length && browser == null; count++)
				if (Runtime.getRuntime().exec(
						new String[] { "which", browsers[count] }).waitFor() == 0)  //$NON-NLS-1$
					browser = browsers[count];
			// When no browser is found, the user gets a list of supported names and the method
			// returns without launching anything.
			if (browser == null){
				mostrarError("No se encontro un browser compatible. Favor primero instale algunos de estos navegadores:" +
						"\n Firefox, Iceweasel, Chrome, Opera, Konkeror, Epiphany, Chromium o Netscape"); //$NON-NLS-1$						
				PluginLogger.logError("No se encontro un browser compatible", "ec.gob.sri.dimm.adi.ui");
				PluginLogger.logError("No se encontro un browser compatible" + browser, "ec.gob.sri.dimm.adi.ui");
				return;
			}else{
				// The chosen browser is started with the file path as its only argument, and the
				// process is not waited on.
				Runtime.getRuntime().exec(new String[] { browser, url }); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}catch (Exception e) {
			PluginLogger.logError("Error general al abrir Talon Resumen en el browser: " + browser, //$NON-NLS-1$
					"ec.gob.sri.dimm.adi.ui",e); //$NON-NLS-1$
		}	

	}

	/**
	 * Obtiene el administrador de persistencia, siempre de una la forma, con ruc, anio, mes
	 */
	@Override
	public AdministradorPersistencia<DividendoMaster> obtenerAdministradorPersistencia()
	{
		// The instance is created once, on the first call, from the model's id, year and month.
		// Later changes to those model values do not reach the cached instance.
		if (administradorPersistencia == null)
		{
			administradorPersistencia = new AdministradorPersistencia<DividendoMaster>(
					modeloDatos.getDatosDeclaAdi().getIdRazonSocial(),
					modeloDatos.getDatosDeclaAdi().getAnio(),
					modeloDatos.getDatosDeclaAdi().getMes());
		}
		return administradorPersistencia;
	}

}
